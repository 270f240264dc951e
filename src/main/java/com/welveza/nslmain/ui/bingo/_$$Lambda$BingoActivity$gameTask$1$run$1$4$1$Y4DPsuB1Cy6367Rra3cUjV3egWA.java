/*
 * Holds six values fixed at construction and, when run, passes them unchanged and in the same
 * order to the static _lambda$Y4DPsuB1Cy6367Rra3cUjV3egWA method of
 * BingoActivity$gameTask$1$run$1$4$1.
 */
package com.welveza.nslmain.ui.bingo;

import android.graphics.Point;

import java.util.List;

public final class _$$Lambda$BingoActivity$gameTask$1$run$1$4$1$Y4DPsuB1Cy6367Rra3cUjV3egWA implements Runnable {
  public final BingoActivity activity;

  public final int index;

  public final List list;

  public final String text;

  public final int number;

  public final Point point;

  public _$$Lambda$BingoActivity$gameTask$1$run$1$4$1$Y4DPsuB1Cy6367Rra3cUjV3egWA(BingoActivity activity, int index, List list, String text, int number, Point point) {
    this.activity = activity;
    this.index = index;
    this.list = list;
    this.text = text;
    this.number = number;
    this.point = point;
  }

  @Override
  public final void run() {
    BingoActivity$gameTask$1$run$1$4$1._lambda$Y4DPsuB1Cy6367Rra3cUjV3egWA(activity, index, list, text, number, point);
  }
}
