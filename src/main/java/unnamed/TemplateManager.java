package unnamed;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage layouts for a number of photos (1 to 9): rows, columns, grids and mosaics with
 * one large cell. For a single photo the first layout fits the photo's own aspect.
 */
public class TemplateManager {

    /**
     * Per photo count, the row sizes of each layout: "12" is one photo in the top row and two
     * in the bottom one. Each is also used turned on its side (as columns) unless it is square.
     */
    private static final String[][] ROWS = {
            {"1"}, {"11"}, {"111", "12", "21"}, {"22", "1111", "13", "31"},
            {"23", "32", "122"}, {"33", "222", "123"}, {"34", "43", "232"},
            {"44", "332", "233"}, {"333", "234", "432"}};

    private final List<TemplateRes> templates = new ArrayList<TemplateRes>();
    private final Context context;

    public TemplateManager(Context context, int photoCount) {
        this(context, photoCount, 0, 0);
    }

    /** photoWidth and photoHeight (of the only photo) add a first layout fitted to it. */
    public TemplateManager(Context context, int photoCount, int photoWidth, int photoHeight) {
        this.context = context;
        // Counts above nine share the nine-cell layouts. Zero or fewer give no layouts, and
        // getTemplate then returns null.
        int n = Math.min(photoCount, 9);
        if (n < 1) {
            return;
        }
        if (n == 1) {
            // The photo-fitted layout comes first, ahead of square, 3:4 and 4:3. It is left out
            // while either size is 0.
            if (photoWidth > 0 && photoHeight > 0) {
                add(fit(photoWidth, photoHeight));
            }
            add(fit(1, 1));
            add(fit(3, 4));
            add(fit(4, 3));
            return;
        }
        // ROWS is indexed by count minus one: n = 3 reads {"111", "12", "21"}.
        for (String rows : ROWS[n - 1]) {
            List<RectF> cells = lines(rows);
            add(cells);
            boolean square = true;
            // Square only when every row has as many cells as there are rows, e.g. "22" or "333".
            // Turning such a grid would give the same layout twice.
            for (char c : rows.toCharArray()) {
                square &= c - '0' == rows.length();
            }
            if (!square) {
                add(turned(cells));
            }
        }
        // Every count from two also gets the mosaic and its turned form.
        List<RectF> mosaic = mosaic(n);
        add(mosaic);
        add(turned(mosaic));
    }

    public int getCount() {
        return templates.size();
    }

    /** The layout at index, or null when there is none (no photos). */
    public TemplateRes getTemplate(int index) {
        return index >= 0 && index < templates.size() ? templates.get(index) : null;
    }

    private void add(List<RectF> cells) {
        // The name carries the cell count and the list position, e.g. template_3_4 for the fifth
        // layout of three photos. The position keeps names unique.
        TemplateRes res = new TemplateRes("template_" + cells.size() + "_" + templates.size(), cells);
        res.setContext(context);
        templates.add(res);
    }

    /** One cell of aspect w:h, centred and as large as the square canvas allows. */
    private static List<RectF> fit(float w, float h) {
        // Width and height as fractions of the square. At 3:4, fw = 0.75 and fh = 1, so the cell
        // spans 0.125 to 0.875 across.
        float fw = Math.min(1f, w / h), fh = Math.min(1f, h / w);
        List<RectF> cells = new ArrayList<RectF>();
        cells.add(new RectF((1 - fw) / 2, (1 - fh) / 2, (1 + fw) / 2, (1 + fh) / 2));
        return cells;
    }

    /** Equal rows with the given cell counts. */
    private static List<RectF> lines(String counts) {
        List<RectF> cells = new ArrayList<RectF>();
        int lineCount = counts.length();
        for (int l = 0; l < lineCount; l++) {
            // A digit character minus '0' is its value: '3' gives three cells, each 1/3 wide.
            int k = counts.charAt(l) - '0';
            for (int i = 0; i < k; i++) {
                cells.add(new RectF((float) i / k, (float) l / lineCount,
                        (float) (i + 1) / k, (float) (l + 1) / lineCount));
            }
        }
        return cells;
    }

    /** One large cell on the left two thirds and the others stacked beside it. */
    private static List<RectF> mosaic(int n) {
        List<RectF> cells = new ArrayList<RectF>();
        cells.add(new RectF(0, 0, 2 / 3f, 1));
        for (int i = 0; i < n - 1; i++) {
            // Only called for two or more photos, so n - 1 is never zero. With four photos the
            // right third holds three cells of height 1/3.
            cells.add(new RectF(2 / 3f, (float) i / (n - 1), 1, (float) (i + 1) / (n - 1)));
        }
        return cells;
    }

    /** The same layout mirrored across the diagonal: rows become columns. */
    private static List<RectF> turned(List<RectF> cells) {
        List<RectF> out = new ArrayList<RectF>();
        for (RectF r : cells) {
            // Swapping x and y mirrors across the diagonal: the top half (0, 0, 1, 0.5) becomes
            // the left half (0, 0, 0.5, 1).
            out.add(new RectF(r.top, r.left, r.bottom, r.right));
        }
        return out;
    }
}
