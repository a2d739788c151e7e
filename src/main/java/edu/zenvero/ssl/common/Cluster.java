/*
 * Builds a tree of clusters for hierarchical grouping of points that can measure distance to one
 * another. Each node holds either one point or a head cluster, plus an optional tail cluster.
 * Distances between clusters are the smallest distance between any two members. Diameters are the
 * largest such distance.
 */
package edu.zenvero.ssl.common;

public class Cluster<T extends Metricable<T>> {

  /**
   * Exactly one of headPoint and headCluster is non-null, as each constructor guarantees. Every
   * method branches on headPoint != null to choose between them.
   */
  private final T headPoint;
  
  private final Cluster<T> headCluster; 
  /**
   * Null for the first two constructors, and it may also be null when passed to the third. When
   * non-null, its members are combined with the head side by min or max.
   */
  private final Cluster<T> tailCluster;
  
  public Cluster(final T headPoint) {
    if (headPoint==null)
      throw new IllegalArgumentException("headPoint == null");
    this.headPoint=headPoint;    
    headCluster=null;
    tailCluster=null;
  }
  
  public Cluster(final Cluster<T> headCluster) {
    if (headCluster == null)
      throw new IllegalArgumentException("headCluster == null");
    headPoint = null;    
    this.headCluster = headCluster;
    tailCluster=null;    
  }
  
  public Cluster(final Cluster<T> headCluster, final Cluster<T> tailCluster) {
    if (headCluster == null)
      throw new IllegalArgumentException("headCluster == null");
    headPoint = null;    
    this.headCluster = headCluster;
    this.tailCluster=tailCluster;
  }

  /**
   * Gets the smallest distance from the point to any member, recursing through head and tail
   * clusters down to points. For example, with a head point at distance 2 and a tail cluster at
   * distance 1, the result is 1.
   */
  public double dist(final T point) {
    if (point==null)
      throw new IllegalArgumentException("point == null");
    if (tailCluster!=null)
      return Math.min(headPoint!=null ? headPoint.dist(point) : headCluster.dist(point), tailCluster.dist(point));
    else
      return headPoint!=null ? headPoint.dist(point) : headCluster.dist(point);
  }

  /**
   * When this node holds a point, the call is turned around into cluster.dist(headPoint). The
   * recursion then walks the other cluster's tree against that single point.
   */
  public double dist(final Cluster<T> cluster) {
    if (cluster == null)
      throw new IllegalArgumentException("cluster == null");   
    if (tailCluster!=null)
      return Math.min(headPoint!=null ? cluster.dist(headPoint) : headCluster.dist(cluster), tailCluster.dist(cluster));
    else 
      return headPoint!=null ? cluster.dist(headPoint) : headCluster.dist(cluster);
  }
  
  /**
   * The same walk as dist(point), but it takes the maximum, giving the farthest member from the
   * point.
   */
  public double getDiameter(final T point) {
    if (point==null)
      throw new IllegalArgumentException("point == null");
    if (tailCluster!=null)
      return Math.max(headPoint!=null ? headPoint.dist(point) : headCluster.getDiameter(point), tailCluster.getDiameter(point));
    else
      return headPoint!=null ? headPoint.dist(point) : headCluster.getDiameter(point);
  }

  public double getDiameter(final Cluster<T> cluster) {
    if (cluster == null)
      throw new IllegalArgumentException("cluster == null");
    if (tailCluster!=null)
      return Math.max(headPoint!=null ? cluster.getDiameter(headPoint) : headCluster.getDiameter(cluster), tailCluster.getDiameter(cluster));
    else
      return headPoint!=null ? cluster.getDiameter(headPoint) : headCluster.getDiameter(cluster);
  }

  /**
   * For a single point the result is 0.0. With a tail, it is the largest distance between the head
   * side (point or cluster) and the tail's members. Without a tail, it is the head cluster's own
   * diameter.
   */
  public double getDiameter() {   
    if (tailCluster!=null) {            
      return headPoint!=null ? tailCluster.getDiameter(headPoint) : tailCluster.getDiameter(headCluster);
    } else
      return headPoint==null ? headCluster.getDiameter() : 0.0;
  }
  
}
