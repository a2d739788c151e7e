package General;

/**
 * The message log of a long operation (e.g. reading many records); readers are handed one and
 * pass it on.
 */
public class MsgLogManager {
}
