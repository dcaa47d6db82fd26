package app.hd.wallpapers.backgrounds.edge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Xfermode;
import android.os.SystemClock;

/**
 * Draws the edge light: a rounded border along the edges of the drawing area, its top and bottom
 * corners rounded separately, filled with the theme colours turning around the centre at the theme
 * speed. For a border type other than "line" the type's particle bitmap is repeated along the
 * border instead, each copy tinted with one of the colours and moving with the speed. The border
 * is cut around a top notch, a U or V "infility" notch, and drawn around a punch hole.
 */
public class EdgeRenderer {
    private static final int[] DEFAULT_COLORS = {0xFFEB1111, 0xFF1A11EB, 0xFFEB11DA, 0xFF11D6EB, 0xFFEBDA11, 0xFF11EB37, 0xFFEB1111};

    private int width, height;
    private int cornerTop, cornerBottom;
    private int speed = 5;
    private int size = 20;
    private int[] colors = DEFAULT_COLORS;
    private PorterDuffColorFilter[] tints;
    private Bitmap particle, scaledParticle;
    private boolean animating = true;

    private boolean notchOn;
    private int notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom;
    private String holeShape = "No";
    private int holeX, holeY, holeRadiusX, holeRadiusY, holeCorner;
    private String infilityShape = "No";
    private int infilityWidth, infilityHeight, infilityRadiusTop, infilityRadiusBottom;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint particlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();
    private final Matrix matrix = new Matrix();
    private SweepGradient gradient;
    private boolean dirty = true;
    /** Degrees the colours have turned; grows with time times speed while animating. */
    private float phase;
    private long lastFrame;

    public EdgeRenderer(Context context) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        setColors(DEFAULT_COLORS);
    }

    public void setSize(int w, int h) {
        if (w != width || h != height) {
            width = w;
            height = h;
            dirty = true;
        }
    }

    /** Top and bottom corner radii of the border. */
    public void setCorners(int top, int bottom) {
        cornerTop = Math.max(0, top);
        cornerBottom = Math.max(0, bottom);
        dirty = true;
    }

    /** The border colours; the gradient is closed with the first colour when the last differs. */
    public void setColors(int[] newColors) {
        if (newColors == null || newColors.length == 0) return;
        int[] c = newColors;
        if (c.length == 1 || c[c.length - 1] != c[0]) {
            c = new int[newColors.length + 1];
            System.arraycopy(newColors, 0, c, 0, newColors.length);
            c[newColors.length] = newColors[0];
        }
        colors = c;
        tints = new PorterDuffColorFilter[c.length - 1];
        for (int i = 0; i < tints.length; i++) {
            tints[i] = new PorterDuffColorFilter(c[i] | 0xFF000000, PorterDuff.Mode.SRC_IN);
        }
        gradient = null;
    }

    /** The speed of the moving colours (0 stands still). */
    public void setSpeed(int speed) {
        this.speed = Math.max(0, speed);
    }

    /** The border size (stroke width, and particle size) in pixels. */
    public void setBorderSize(int size) {
        this.size = Math.max(0, size);
        scaledParticle = null;
        dirty = true;
    }

    /** The border type and its particle bitmap; a null bitmap draws a plain line. */
    public void setBitmap(String name, Bitmap bitmap) {
        particle = bitmap;
        scaledParticle = null;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setXfermode(Xfermode mode) {
        linePaint.setXfermode(mode);
        particlePaint.setXfermode(mode);
    }

    /** Top notch: on/off, top width, bottom width, height, top radius, bottom radius. */
    public void setNotch(boolean on, int top, int bottom, int height, int radiusTop, int radiusBottom) {
        notchOn = on;
        notchTop = top;
        notchBottom = bottom;
        notchHeight = height;
        notchRadiusTop = radiusTop;
        notchRadiusBottom = radiusBottom;
        dirty = true;
    }

    /** Punch hole: "circle", "round" or "No", centre x/y, radii x/y, corner of the round shape. */
    public void setHole(String shape, int x, int y, int radiusX, int radiusY, int corner) {
        holeShape = shape;
        holeX = x;
        holeY = y;
        holeRadiusX = radiusX;
        holeRadiusY = radiusY;
        holeCorner = corner;
        dirty = true;
    }

    /** Infility notch: "infilityU", "infilityV" or "No", width, height, top and bottom radius. */
    public void setInfility(String shape, int w, int h, int radiusTop, int radiusBottom) {
        infilityShape = shape;
        infilityWidth = w;
        infilityHeight = h;
        infilityRadiusTop = radiusTop;
        infilityRadiusBottom = radiusBottom;
        dirty = true;
    }

    public void draw(Canvas canvas) {
        if (width <= 0 || height <= 0) setSize(canvas.getWidth(), canvas.getHeight());
        long now = SystemClock.uptimeMillis();
        if (animating && lastFrame != 0) {
            phase = (phase + Math.min(now - lastFrame, 100) * speed * 0.02f) % 360f;
        }
        lastFrame = now;
        if (size <= 0 || width <= 0 || height <= 0) return;
        if (dirty) {
            buildPath();
            dirty = false;
        }
        if (particle == null) {
            if (gradient == null) gradient = new SweepGradient(width / 2f, height / 2f, colors, null);
            matrix.setRotate(phase, width / 2f, height / 2f);
            gradient.setLocalMatrix(matrix);
            linePaint.setShader(gradient);
            linePaint.setStrokeWidth(size);
            canvas.drawPath(path, linePaint);
        } else {
            drawParticles(canvas);
        }
    }

    private void drawParticles(Canvas canvas) {
        int s = Math.max(size, 6);
        if (scaledParticle == null) scaledParticle = Bitmap.createScaledBitmap(particle, s, s, true);
        float spacing = s * 1.6f;
        // The particles move along the border by one spacing per 360 degrees of phase.
        float shift = phase / 360f * spacing * 12 % spacing;
        PathMeasure measure = new PathMeasure(path, true);
        float[] pos = new float[2];
        int index = 0;
        do {
            float length = measure.getLength();
            for (float d = shift; d < length; d += spacing) {
                measure.getPosTan(d, pos, null);
                particlePaint.setColorFilter(tints[index++ % tints.length]);
                canvas.drawBitmap(scaledParticle, pos[0] - s / 2f, pos[1] - s / 2f, particlePaint);
            }
        } while (measure.nextContour());
    }

    private void buildPath() {
        path.reset();
        float inset = size / 2f;
        float l = inset, t = inset, r = width - inset, b = height - inset;
        float cx = width / 2f;
        float maxCorner = Math.min(r - l, b - t) / 2f;
        float rt = Math.min(cornerTop, maxCorner), rb = Math.min(cornerBottom, maxCorner);
        float[] outline;
        if (notchOn && notchTop > 0) {
            float nh = Math.max(t + 1, notchHeight);
            outline = new float[]{l, t, rt,
                    cx - notchTop / 2f, t, notchRadiusTop,
                    cx - notchBottom / 2f, nh, notchRadiusBottom,
                    cx + notchBottom / 2f, nh, notchRadiusBottom,
                    cx + notchTop / 2f, t, notchRadiusTop,
                    r, t, rt, r, b, rb, l, b, rb};
        } else if ("infilityV".equals(infilityShape) && infilityWidth > 0) {
            outline = new float[]{l, t, rt,
                    cx - infilityWidth / 2f, t, infilityRadiusTop,
                    cx, t + infilityHeight, infilityRadiusBottom,
                    cx + infilityWidth / 2f, t, infilityRadiusTop,
                    r, t, rt, r, b, rb, l, b, rb};
        } else if ("infilityU".equals(infilityShape) && infilityWidth > 0) {
            float half = infilityWidth / 2f;
            outline = new float[]{l, t, rt,
                    cx - half, t, infilityRadiusTop,
                    cx - half, t + infilityHeight, half,
                    cx + half, t + infilityHeight, half,
                    cx + half, t, infilityRadiusTop,
                    r, t, rt, r, b, rb, l, b, rb};
        } else {
            outline = new float[]{l, t, rt, r, t, rt, r, b, rb, l, b, rb};
        }
        addRoundedPolygon(outline);
        if ("circle".equals(holeShape) && holeRadiusX > 0) {
            path.addCircle(holeX, holeY, holeRadiusX, Path.Direction.CW);
        } else if ("round".equals(holeShape) && holeRadiusX > 0 && holeRadiusY > 0) {
            path.addRoundRect(new RectF(holeX - holeRadiusX, holeY - holeRadiusY, holeX + holeRadiusX, holeY + holeRadiusY),
                    holeCorner, holeCorner, Path.Direction.CW);
        }
    }

    /**
     * Adds a closed contour through the vertices (x, y, radius triples), each corner rounded with
     * its own radius, limited to half of either neighbouring side.
     */
    private void addRoundedPolygon(float[] v) {
        int n = v.length / 3;
        for (int i = 0; i < n; i++) {
            int p = (i + n - 1) % n, q = (i + 1) % n;
            float x = v[i * 3], y = v[i * 3 + 1];
            float dx1 = v[p * 3] - x, dy1 = v[p * 3 + 1] - y, dx2 = v[q * 3] - x, dy2 = v[q * 3 + 1] - y;
            float d1 = (float) Math.hypot(dx1, dy1), d2 = (float) Math.hypot(dx2, dy2);
            float rad = Math.max(0, Math.min(v[i * 3 + 2], Math.min(d1, d2) / 2f));
            if (d1 < 0.5f || d2 < 0.5f || rad < 0.5f) {
                if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
                continue;
            }
            float ax = x + dx1 / d1 * rad, ay = y + dy1 / d1 * rad;
            if (i == 0) path.moveTo(ax, ay); else path.lineTo(ax, ay);
            path.quadTo(x, y, x + dx2 / d2 * rad, y + dy2 / d2 * rad);
        }
        path.close();
    }
}
