package IxreDor.constants;

/**
 * How the complex samples of a look are written when it is exported as text.
 */
public enum LookRepresentationType {
    /** Real and imaginary part. */
    REPRESENTATION_RE_IM,
    /** Magnitude and phase in degrees. */
    REPRESENTATION_MAG_PH
}
