/*
 * Immutable holder for one tile's edge coordinates and scale level. It has value fields only and
 * prints in the same Tile{...} form as TileKey.
 */
package app.main;

class TileBounds {
    final int left;
    final int top;
    final int right;
    final int bottom;
    final int scale;
    TileBounds(int left, int top, int right, int bottom, int scale) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.scale = scale;
    }

    @Override
    public String toString() {
        return "Tile{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", scale=" + scale +
                '}';
    }
}
