/*
 * Holds one level of a clustering. It keeps its set of clusters, the distance of each unordered
 * pair of distinct clusters, their count, and optionally the cluster set of the level before it.
 * The constructor enforces the sizes that tie these together.
 */
package edu.zenvero.ssl.common;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Clusters<T extends Metricable<T>> {

  private final Set<Cluster<T>> clusters;

  private final Map<Set<Cluster<T>>, Double> dists;

  private final int numberOfClusters; 
  
  private final Set<Cluster<T>> prevClusters;

  public Clusters(final Set<Cluster<T>> clusters, final Map<Set<Cluster<T>>, Double> dists, final Set<Cluster<T>> prevClusters) {
    if (clusters == null)
      throw new IllegalArgumentException("clusters == null");
    if (clusters.size()==0)
      throw new IllegalArgumentException("clusters.size() == 0");
    if (dists == null)
      throw new IllegalArgumentException("dists == null");
    // A previous level, when given, must have exactly one more cluster, as after a single merge of
    // two clusters into one.
    if (prevClusters!= null && prevClusters.size()!=clusters.size()+1)
      throw new IllegalArgumentException("prevClusters.size() != clusters.size() + 1");
    this.clusters=clusters;
    this.dists=dists; 
    this.numberOfClusters=clusters.size();
    // A map with every distinct pair once has n(n-1)/2 entries. For example, 4 clusters need 6
    // distances, and a single cluster needs 0.
    if (dists.size() != numberOfClusters * (numberOfClusters-1) / 2)
      throw new IllegalArgumentException("dists.size() != numberOfClusters * (numberOfClusters - 1) / 2");
    this.prevClusters=prevClusters;
  }
  
  public Set<Cluster<T>> getPrevClusters() {
    return prevClusters;
  }

  /**
   * A cluster's distance to itself is 0.0 without a lookup. Otherwise the result comes from the
   * unordered pair key, and a pair absent from the map unboxes null, which throws
   * NullPointerException.
   */
  public double getDists(final Cluster<T> c1, final Cluster<T> c2) {
    if (!c1.equals(c2))
      return dists.get(createPairKey(c1, c2));
    else
      return 0.0;
  }
  
  private Set<Cluster<T>> createPairKey(final Cluster<T> c1, final Cluster<T> c2) {

    final Set<Cluster<T>> pair = new HashSet<Cluster<T>>(4);
    pair.add(c1);
    pair.add(c2);
    return pair;

  }
  
}
