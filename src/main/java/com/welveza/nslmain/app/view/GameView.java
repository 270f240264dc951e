/*
 * Draws a 5-row by 8-column board of 40 numbered balls over the image: even numbers in red, odd in
 * blue, each with a white label. numbers gives the value shown in each cell in row-major order,
 * and its reversed odd rows make the values run back and forth. A layout listener fills points
 * with cell centres, onDraw paints from them, and getPlayPoint turns them into a path of ball
 * corners, so both need a completed layout first.
 */
package com.welveza.nslmain.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.hy.universal.app.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 红蓝球对应的位置
 *
 * 0   1    2    3    4    5    6   7
 * 15  14   13   12   11   10   9   8
 * 16  17   18   19   20   21   22  23
 * 31  30   29   28   27   26   25  24
 * 32  33   34   35   36   37   38   39
 *
 */
public class GameView extends AppCompatImageView {

    private Paint paint;


    private int defaultSize = 200;//默认大小
    private List<Point> points = new ArrayList<>();
    /**
     * Entry i is the number drawn in grid cell i, counted row by row from the top left; row 1
     * holds 16 down to 9, so cell 8 shows 16.
     */
    private List<Integer> numbers = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 16, 15, 14, 13, 12, 11, 10, 9, 17, 18, 19, 20, 21, 22, 23, 24, 32, 31, 30, 29, 28, 27, 26, 25, 33, 34, 35, 36, 37, 38, 39, 40);
    private int clo = 8;
    private int row = 5;
    /**
     * Ball radius in pixels, from 12dp; getPlayPoint also uses it as the offset from centre to
     * corner.
     */
    private int ballSize;//圈圈半径

    public GameView(Context context) {
        super(context);
        init();
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ballSize = DisplayUtil.dp2px(12);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);

        // Cell centres are built from getWidth/getHeight again at each layout that changes the
        // size, so they follow a resize. Until the first layout points is empty and onDraw draws
        // nothing. Example: width 800 gives w=100 and wH=50, so cell 9 sits at x=150.
        addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // A layout that only moves the view keeps the old centres and skips the rebuild and
            // redraw.
            if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
                return;
            }
            points.clear();
            int w = getWidth() / clo;
            int h = getHeight() / row;
            int wH = w / 2;
            int hH = h / 2;
            // x always comes from i % 8 and rows are chosen by ranges of 8, so points runs left to
            // right on every row; the back-and-forth order lives only in numbers.
            for (int i = 0; i < 40; i++) {
                if (i < 8) {
                    points.add(new Point(w * i + wH, hH));
                } else if (i >= 8 && i < 16) {
                    points.add(new Point((i % 8) * w + wH, hH + h));
                } else if (i >= 16 && i < 24) {
                    points.add(new Point((i % 8) * w + wH, hH + 2 * h));
                } else if (i >= 24 && i < 32) {
                    points.add(new Point((i % 8) * w + wH, hH + 3 * h));
                } else {
                    points.add(new Point((i % 8) * w + wH, hH + 4 * h));
                }
            }
            invalidate();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.isEmpty())
            return;
        for(int i = 0;i<numbers.size();i++){
            int number = numbers.get(i);
            // Cell i gets numbers[i], so cell 8 draws 16 at points[8], the left end of row 1.
            Point point = points.get(i);
            if ((number % 2) == 0) {
                paint.setColor(Color.RED);
            } else {
                paint.setColor(Color.BLUE);
            }
            canvas.drawCircle(point.x, point.y, ballSize, paint);
            // White is set for the label after each circle; the next ball's colour is chosen again
            // at the top of the loop.
            paint.setColor(Color.WHITE);
            paint.setTextSize(DisplayUtil.dp2px(14));
            // Numbers under 10 get a leading zero, so 7 reads "07"; the text starts 7dp left of
            // centre, with its baseline half a radius minus 2px below it.
            canvas.drawText((number >= 10 ? "" : "0") + number, point.x - DisplayUtil.dp2px(7), point.y+ballSize/2-2, paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes measured by super are replaced right away by the rules below, applied to width
        // and height alike.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getWidthSize(widthMeasureSpec);
        int height = getHeightSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int getWidthSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            // An EXACTLY spec keeps the offered size, and UNSPECIFIED becomes 100 px.
            case MeasureSpec.EXACTLY:
                System.out.println("exactly");
                break;
            case MeasureSpec.AT_MOST:
                System.out.println("at_most");
                // With AT_MOST the view takes defaultSize (200 px) and ignores the offered size.
                val = defaultSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                System.out.println("unspecified");
                val = 100;
                break;
            default:
                val = 0;
                break;
        }
        return val;
    }

    private int getHeightSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                System.out.println("exactly");
                break;
            // Same rules as for width: AT_MOST gives 200 px, UNSPECIFIED 100 px.
            case MeasureSpec.AT_MOST:
                System.out.println("at_most");
                val = defaultSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                System.out.println("unspecified");
                val = 100;
                break;
            default:
                val = 0;
                break;
        }
        return val;
    }


    /**
     * countNumber 球数
     */
    public List<Point> getPlayPoint(int countNumber) {
        List<Point> path = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
                // Reading points at number-1 walks the balls in ascending order: points[15] is the
                // right end of row 1, which shows 9, so each lap runs from 1 to 40 back and forth
                // across the rows, and three laps give 120 corners.
                for (int j = 0; j < numbers.size(); j++) {
                    // Looks up points at index number-1, so j=8 (number 16) reads points[15].
                    // points must already be filled by the first layout.
                    Point centre = this.points.get(numbers.get(j) - 1);
                    Point corner = new Point();
                    // Shifting by the ball radius gives the top-left of the ball's bounding box.
                    corner.x = centre.x - ballSize;
                    corner.y = centre.y - ballSize;
                    path.add(corner);
                }

        }
        // The first countNumber corners are appended once more, so countNumber 5 gives 125 points
        // ending on balls 1 to 5; countNumber must be 0 to 120 or subList throws.
        path.addAll(path.subList(0,countNumber));
        return path;
    }
}
