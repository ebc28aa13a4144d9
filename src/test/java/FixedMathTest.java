import static org.junit.Assert.*;

import org.junit.Test;

/** The 16.16 values the shot scoring rests on, computed as ShootGameCanvas computes them. */
public class FixedMathTest {
    @Test
    public void airRifleScaleAndScore() {
        int scale = FixedMath.divide(FixedMath.toFixed(13), FixedMath.toFixed(8));
        assertEquals(106496, scale);                                  // 1.625
        int shotX = FixedMath.multiply(FixedMath.toFixed(4), scale);
        assertEquals(FixedMath.toFixed(13) / 2, shotX);               // 6.5
        assertEquals(6, FixedMath.toInt(shotX));
        assertEquals(-6, FixedMath.toInt(FixedMath.multiply(FixedMath.toFixed(-4), scale)));
        assertEquals(109, 109 - FixedMath.toInt(FixedMath.sqrt(0)));
        int four = FixedMath.toFixed(4);
        int circle = FixedMath.sqrt(FixedMath.add(FixedMath.multiply(four, four), FixedMath.multiply(0, 0)));
        assertEquals(105, 109 - FixedMath.toInt(circle));
        int x = FixedMath.toFixed(3), y = FixedMath.toFixed(4);       // a 3-4-5 offset
        assertEquals(104, 109 - FixedMath.toInt(FixedMath.sqrt(FixedMath.add(FixedMath.multiply(x, x), FixedMath.multiply(y, y)))));
    }

    @Test
    public void rapidFireScore() {
        int scale = FixedMath.divide(FixedMath.toFixed(10), FixedMath.toFixed(4));
        int dis = FixedMath.toFixed(4);
        assertEquals(99, 109 - FixedMath.toInt(FixedMath.multiply(dis, scale)));
    }
}
