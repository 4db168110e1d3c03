package grid;

/**
 * A dense grid structure that stores byte values.
 * <p>
 * Internally backed by a 2D byte[][] array indexed as [y][x].
 */
public final class ByteGrid
{
    public final byte[][] cells;
    public final int width;
    public final int height;

    public ByteGrid(int width, int height)
    {
        // Rows come first, so cells is indexed [y][x]; swapping the two sizes would transpose
        // every access.
        cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    // ========================= Byte Access =========================

    public final byte get(int x, int y)
    {
        return cells[y][x];
    }

    public final void set(int x, int y, int value)
    {
        // Only the low 8 bits are kept: 300 is stored as 44, and 255 reads back as -1.
        cells[y][x] = (byte) value;
    }

    // ========================= Boolean Access =========================

    public final void setFlag(int x, int y, boolean flag)
    {
        // true is stored as 1 and false as 0, the two values toString prints as digits.
        cells[y][x] = (byte) (flag ? 1 : 0);
    }

    // ========================= Debug =========================

    /**
     * Returns a human-readable representation of the grid.
     * Values 0 and 1 are shown directly; any other value is shown as "  ".
     */
    @Override
    public final String toString()
    {
        // Initial capacity only, two characters per cell; the builder grows past it for the
        // newlines.
        StringBuilder sb = new StringBuilder(width * 2 * height + 2);

        for (int y = 0; y < height; ++y)
        {
            for (int x = 0; x < width; ++x)
            {
                switch (cells[y][x])
                {
                    case 0:
                        sb.append(" 0");
                        break;
                    case 1:
                        sb.append(" 1");
                        break;
                    default:
                        sb.append("  ");
                }
            }
            sb.append('\n');
        }

        return sb.toString();
    }
}
