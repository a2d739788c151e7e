/*
 * Tests single-linkage clustering on points along a line: building a Clusterization from a point
 * set and running it, the distances and diameters of merged Cluster objects, and how a Clusters
 * level looks up pair distances by unordered pair and rejects a distance map with a missing pair.
 */
package edu.zenvero.ssl.common;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ClusterizationTest {

  /** A library caller's point type: a position on a line. */
  record Pt(double x) implements Metricable<Pt> {
    /**
     * Distance is the absolute difference, so points 1 and 5 are 4 apart.
     */
    public double dist(Pt other) {
      return Math.abs(x - other.x);
    }
  }

  @Test
  void runBuildsFirstLevelAndClustersMeasureSingleLinkage() {
    // Clusters checks that run() hands it one distance per unordered pair (4 points: 6).
    Set<Pt> points = Set.of(new Pt(0), new Pt(1), new Pt(5), new Pt(9));
    assertDoesNotThrow(() -> new Clusterization<>(points).run());
    // A single point is rejected when the Clusterization is built.
    assertThrows(IllegalArgumentException.class, () -> new Clusterization<>(Set.of(new Pt(0))));

    Cluster<Pt> a = new Cluster<>(new Pt(0)), b = new Cluster<>(new Pt(1)), c = new Cluster<>(new Pt(5));
    Cluster<Pt> ab = new Cluster<>(a, b);
    Cluster<Pt> abc = new Cluster<>(ab, c);
    assertEquals(4, ab.dist(c));            // nearest pair 1..5
    assertEquals(4, ab.dist(new Pt(5)));
    // From 5, the farthest member of ab is 0, which gives 5.
    assertEquals(5, ab.getDiameter(new Pt(5)));
    // Members 0 and 1 give a diameter of 1.
    assertEquals(1, ab.getDiameter());
    assertEquals(5, abc.getDiameter());     // farthest pair 0..5
    // A single-point cluster has diameter 0.
    assertEquals(0, a.getDiameter());
  }

  @Test
  void getDistsLooksUpUnorderedPairs() {
    Cluster<Pt> a = new Cluster<>(new Pt(0)), b = new Cluster<>(new Pt(3));
    Map<Set<Cluster<Pt>>, Double> dists = new HashMap<>();
    dists.put(new HashSet<>(Set.of(a, b)), a.dist(b));
    Clusters<Pt> level = new Clusters<>(new HashSet<>(Set.of(a, b)), dists, null);
    // The pair is stored as a set, so the order of the arguments makes no difference.
    assertEquals(3, level.getDists(b, a));
    assertEquals(0, level.getDists(a, a));
    // The empty map has no entry for the a-b pair, so the constructor throws.
    assertThrows(IllegalArgumentException.class, () -> new Clusters<>(Set.of(a, b), new HashMap<>(), null));
  }
}
