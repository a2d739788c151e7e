package edu.zenvero.ssl.common;

/**
 * A point of a metric space, as clustered by {@link Clusterization}.
 */
public interface Metricable<T> {

  /**
   * @return the distance to the other point: non-negative and symmetric, 0 for the point itself
   */
  double dist(T other);

}
