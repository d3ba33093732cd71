/*
 * Saves arrays, and the output of a one-instruction program, as grey PNG files in a temporary
 * folder, then reads them back with ImageIO and checks sizes and chosen pixel levels. The expected
 * levels show values mapped linearly from the range's low end to its high end onto 0 to 255, with
 * fractions dropped.
 */
package ca.alvabex.gp;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GPOutputUtilsTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  // the grey level of one pixel of a saved PNG
  private static int grey(BufferedImage image, int x, int y) {
    // The lowest byte is the blue channel, which equals the grey level in a grey image.
    return image.getRGB(x, y) & 0xff;
  }

  @Test
  public void savesAnArrayInItsOwnOrAFixedRange() throws Exception {
    double[][] vals = {{0, 1, 2}, {3, 4, 5}};
    File own = folder.newFile("own.png");
    GPOutputUtils.saveArrayAsImage(vals, own);
    BufferedImage image = ImageIO.read(own);
    assertEquals(3, image.getWidth());
    assertEquals(2, image.getHeight());
    assertEquals(0, grey(image, 0, 0));
    // Width follows the inner array and height the outer one; pixel (0, 1) holds 3, and 3 / 5 *
    // 255 = 153.
    assertEquals(153, grey(image, 0, 1));
    assertEquals(255, grey(image, 2, 1));
    // values outside a fixed range are clamped to black and white
    File fixed = folder.newFile("fixed.png");
    GPOutputUtils.saveArrayAsImage(vals, fixed, 1, 4);
    image = ImageIO.read(fixed);
    assertEquals(0, grey(image, 0, 0));
    // The value 2 maps to (2 - 1) / (4 - 1) * 255 = 85.
    assertEquals(85, grey(image, 2, 0));
    assertEquals(255, grey(image, 2, 1));
  }

  @Test
  public void savesAnIndividualsOutputInAFixedOrItsOwnRange() throws Exception {
    // R0 = max(x, y) over -10, -5, 0, 5 on both axes
    GPIndividual ind = new GPLinearIndividual(new int[][]{{GPUtils.MAX, 0, 0, 1}}, 2, 0);
    File folder = this.folder.getRoot();
    GPOutputUtils.saveIndividualOutput(ind, folder, "fixed", -10, 10, 4, 0, 1, -20, 20);
    BufferedImage image = ImageIO.read(new File(folder, "fixed(0x1).png"));
    assertEquals(4, image.getWidth());
    assertEquals(4, image.getHeight());
    // max(-10, -10) = -10 maps to (-10 + 20) / 40 * 255 = 63.75, which is stored as 63.
    assertEquals(63, grey(image, 0, 0));
    assertEquals(127, grey(image, 2, 1));
    assertEquals(159, grey(image, 1, 3));
    GPOutputUtils.saveIndividualOutput(ind, folder, "own", -10, 10, 4, 0, 1);
    image = ImageIO.read(new File(folder, "own(0x1).png"));
    assertEquals(0, grey(image, 0, 0));
    // This range runs from the program's own minimum of -10 to its maximum of 5, so 0 gives 10 /
    // 15 * 255 = 170.
    assertEquals(170, grey(image, 2, 1));
    assertEquals(255, grey(image, 1, 3));
  }
}
