/*
 * Orders HighScore entries by raw score, highest first when the owner's statistic aggregates with
 * MAX and lowest first for any other aggregate type.
 */
package com.talmelio.android.arcade.data.highscores;

import com.talmelio.android.arcade.data.statistic.AggregateType;

import java.util.Comparator;

class ScoreOrderComparator implements Comparator {
  final HighScoreLists owner;

  ScoreOrderComparator(HighScoreLists highScores2) {
    owner = highScores2;
  }

  public int compare(Object left, Object right) {
    return compareScores((HighScore)left, (HighScore)right);
  }

  public int compareScores(HighScore left, HighScore right) {
    // The aggregate type is read on each call, so the order follows the owner's current statistic.
    return owner.statistic.getAggregateType().equals(AggregateType.MAX) ?
        new Long(right.score).compareTo(Long.valueOf(left.score)) :
        new Long(left.score).compareTo(Long.valueOf(right.score));
  }
}
