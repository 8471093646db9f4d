/*
 * Draws map marker bitmaps for tracked objects. createMarker(MapInfo) paints a 40×40 ring or disc
 * in the object's color, with the pattern chosen by its type. The Context overload adds a
 * direction arrow above that marker when the parsed speed is at least 5, then rotates the combined
 * image by the object's vector. createMarkerForPoint draws a separate small white dot inside a
 * black ring.
 */
package com.sylevan.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.sylevan.android.R;
import com.sylevan.android.data.entity.MapInfo;

public class BitmapMarkerCreator {

    private static final int MARKER_SIZE = 40;
    private static final int MARKER_RADIUS = MARKER_SIZE / 2;

    /**
     * This is the height of the arrow variant. The 40-pixel marker is drawn from y=12, so it ends
     * at 12 + 40 = 52, leaving the top 12 rows for the arrow.
     */
    private static final int ARROW_MARKER_SIZE = 52;

    private static final int POINT_MARKER_SIZE = 14;
    private static final int POINT_MARKER_RADIUS = POINT_MARKER_SIZE / 2;

    public static Bitmap createMarker(Context context, MapInfo mapInfo) {
        Bitmap markerBitmap = createMarker(mapInfo);

        // A speed that fails to parse stays 0 and keeps the plain marker with no arrow.
        int speed = 0;
        try {
            speed = Integer.parseInt(mapInfo.getSpeed());
        } catch (Exception e) {
            // speed stays 0 when it is not a number
        }

        if (speed >= 5) {
            Bitmap bitmap = Bitmap.createBitmap(MARKER_SIZE, ARROW_MARKER_SIZE, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            Bitmap arrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.direction_arrow);
            // The arrow is centered horizontally at x = 20 minus half its width, with its top at y
            // = 0. It is drawn before the marker, so the marker paints over any overlap.
            canvas.drawBitmap(arrow, MARKER_RADIUS - arrow.getWidth() / 2, 0, new Paint());
            canvas.drawBitmap(markerBitmap, 0, 12, new Paint());

            // The whole 40×52 image turns by the vector angle in degrees, and its size changes
            // with the angle; for example, 90 degrees gives 52×40.
            markerBitmap = rotateBitmap(bitmap, mapInfo.getVector());
        }

        return markerBitmap;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // A rotation matrix makes createBitmap return the bounding box of the rotated image, and
        // passing true smooths it with filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap createMarker(MapInfo mapInfo) {
        Bitmap bitmap = Bitmap.createBitmap(MARKER_SIZE, MARKER_SIZE, Bitmap.Config.ARGB_4444);
        Paint paint = new Paint();
        paint.setColor(getColor(mapInfo));
        paint.setStyle(Paint.Style.STROKE);

        Canvas canvas = new Canvas(bitmap);
        drawCircleForType(mapInfo, canvas, paint);

        return bitmap;
    }

    public static Bitmap createMarkerForPoint() {
        // The point bitmap is 14 wide and 24 tall. The circle's center sits at y=17 with radius 7,
        // so it spans rows 10 to 24 and the top 10 rows stay empty.
        Bitmap bitmap = Bitmap.createBitmap(POINT_MARKER_SIZE, 24, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(POINT_MARKER_RADIUS, 17, POINT_MARKER_RADIUS, paint);

        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        // The ring's radius is pulled in by half of the 3-pixel stroke, so the stroke's outer edge
        // ends at 7 and stays inside the bitmap.
        canvas.drawCircle(POINT_MARKER_RADIUS, 17, POINT_MARKER_RADIUS - 1.5f, paint);

        return bitmap;
    }


    /**
     * Keeps only the red, green and blue parts of the stored color, which makes the marker fully
     * opaque.
     */
    private static int getColor(MapInfo mapInfo) {
        int red = Color.red(mapInfo.getColor());
        int green = Color.green(mapInfo.getColor());
        int blue = Color.blue(mapInfo.getColor());

        return Color.rgb(red, green, blue);
    }


    /**
     * Types 0 to 6 each pick a pattern; any other type falls back to pattern one, the same as type
     * 1.
     */
    private static void drawCircleForType(MapInfo mapInfo, Canvas canvas, Paint paint) {
        switch (mapInfo.getType()) {
            case 0:
                drawPatternZero(canvas, paint);
                break;
            case 1:
                drawPatternOne(canvas, paint);
                break;
            case 2:
                drawPatternTwo(canvas, paint);
                break;
            case 3:
                drawPatternThree(canvas, paint);
                break;
            case 4:
                drawPatternFour(canvas, paint);
                break;
            case 5:
                drawPatternFive(canvas, paint);
                break;
            case 6:
                drawPatternSix(canvas, paint);
                break;

            default:
                drawPatternOne(canvas, paint);
                break;
        }
    }

    private static void drawPatternZero(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(MARKER_RADIUS, MARKER_RADIUS, MARKER_RADIUS, paint);
    }

    /**
     * Draws a filled center of radius 8 and a 4-pixel ring at radius 18, whose outer edge reaches
     * 20, the edge of the bitmap.
     */
    private static void drawPatternOne(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(MARKER_RADIUS, MARKER_RADIUS, 8, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);

        canvas.drawCircle(MARKER_RADIUS, MARKER_RADIUS, 18, paint);
    }

    private static void drawPatternTwo(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(MARKER_RADIUS, MARKER_RADIUS, 4, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);

        canvas.drawCircle(MARKER_RADIUS, MARKER_RADIUS, 18, paint);
    }

    private static void drawPatternThree(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(16);
        canvas.drawCircle(MARKER_RADIUS, MARKER_RADIUS, 12, paint);
    }

    private static void drawPatternFour(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        canvas.drawCircle(MARKER_RADIUS, MARKER_RADIUS, 17.5f, paint);
    }

    private static void drawPatternFive(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        canvas.drawCircle(MARKER_RADIUS, MARKER_RADIUS, 17.5f, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawCircle(MARKER_RADIUS, MARKER_RADIUS, 6f, paint);
    }

    private static void drawPatternSix(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
        canvas.drawCircle(MARKER_RADIUS, MARKER_RADIUS, 14f, paint);
    }

}
