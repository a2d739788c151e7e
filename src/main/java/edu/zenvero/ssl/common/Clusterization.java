/*
 * Groups a set of points by hierarchy. run() wraps each point in its own single-point cluster and
 * computes the distance of every distinct pair. It then stores that starting level as a Clusters
 * snapshot with no previous level. Each run rebuilds the clusters, the distances and the list of
 * levels from scratch. run() is synchronized, so concurrent runs on one instance do not
 * interleave.
 */
package edu.zenvero.ssl.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Clusterization<T extends Metricable<T>> implements Runnable {

  private final Set<T> setOfPoints;
  
  /**
   * Fixed at construction. calcDists relies on it to equal the number of clusters, since each
   * point gives one new, distinct cluster.
   */
  private final int numberOfPoints;
  
  private Set<Cluster<T>> clusters;
  
  private List<Clusters<T>> listOfClusters;
  
  private Map<Set<Cluster<T>>, Double> dists;
  
  public Clusterization(final Set<T> setOfPoints) {
    if (setOfPoints == null)
      throw new IllegalArgumentException("setOfPoints == null");
    // At least two points are needed, because calcDists reads a first cluster and then at least
    // one more row.
    if (setOfPoints.size() < 2)
      throw new IllegalArgumentException("setOfPoints.size() < 2");
    this.setOfPoints = setOfPoints;
    numberOfPoints = setOfPoints.size();
  }
  
  private void init() {
    clusters = new HashSet<Cluster<T>>(2*setOfPoints.size());
    for (T point : setOfPoints)
      clusters.add(new Cluster<T>(point));
    // Distances are keyed by the clusters, so each run computes them for its new ones.
    calcDists();
    listOfClusters = new ArrayList<Clusters<T>>();
  }
  
  @Override
  public synchronized void run() {
    init();
    // The first level has no previous clusters, which is the null third argument.
    listOfClusters.add(new Clusters<T>(clusters, dists, null));   
  }
  
  /**
   * Both iterators walk the same unchanged HashSet, so they return clusters in the same order. For
   * n = 3 the pairs stored are (1,0), (2,0) and (2,1), which is 3 = n(n-1)/2 entries, the size
   * Clusters demands.
   */
  private void calcDists() {

    dists = new HashMap<Set<Cluster<T>>, Double>(numberOfPoints*numberOfPoints);

    // lower triangle only: each pair of distinct clusters once
    final Iterator<Cluster<T>> iter1 = clusters.iterator();
    // Skips the first cluster, which has no earlier column to pair with.
    iter1.next();
    for (int row = 1; row < numberOfPoints; row++) {
      
      final Cluster<T> c1 = iter1.next();
      
      final Iterator<Cluster<T>> iter2 = clusters.iterator();
      for (int col = 0; col < row; col++) {
        final Cluster<T> c2 = iter2.next();
        dists.put(createPairKey(c1, c2), c1.dist(c2));
      }
     
    }   
    
  }

  /**
   * A two-element set is an unordered key, so (c1, c2) and (c2, c1) find the same distance.
   */
  private Set<Cluster<T>> createPairKey(final Cluster<T> c1, final Cluster<T> c2) {

    final Set<Cluster<T>> pair = new HashSet<Cluster<T>>(4);
    pair.add(c1);
    pair.add(c2);
    return pair;

  }
  
}
