package ca.alvabex.gp;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class GPOutputUtils {
  /**
   * Save to image the xy output of an individual over a given square
   *
   * @param ind         individual to save
   * @param parentDir   folder to save to
   * @param bottomBound lower limit of the square
   * @param topBound    upper limit of the square
   * @param numSteps    overall resolution of the image
   * @param inputIndex1 which input to use on the x dimension
   * @param inputIndex2 which input to use on the y dimension
   * @param minVal      minimum value in the vals array
   * @param maxVal      maximum value in the vals array
   */
  public static void saveIndividualOutput(GPIndividual ind, File parentDir,
                                          String fileNameStart,
                                          double bottomBound, double topBound, int numSteps,
                                          int inputIndex1, int inputIndex2, double minVal, double maxVal) {
    // collect the data from the ind
    double[][] vals = new double[numSteps][numSteps];
    for (int y = 0; y < numSteps; y++) {
      for (int x = 0; x < numSteps; x++) {
        // Coordinates run from bottomBound up to but excluding topBound. With bounds -10..10 and
        // 100 steps, x=50 gives 0.0 and x=99 gives 9.8.
        double xVal = (double) x / numSteps * (topBound - bottomBound) + bottomBound;
        double yVal = (double) y / numSteps * (topBound - bottomBound) + bottomBound;
        // All other inputs stay 0. Both indices must be below GPParams.numInputs.
        double[] point = new double[GPParams.numInputs];
        point[inputIndex1] = xVal;
        point[inputIndex2] = yVal;
        // Row y becomes image row y, so larger y is drawn lower in the image.
        vals[y][x] = ind.apply(point);
      }
    }
    // save as an image
    File saveFile = new File(parentDir, fileNameStart + "(" + inputIndex1 + "x" + inputIndex2 + ").png");
    // The fixed minVal and maxVal keep the grey scale the same across images.
    GPOutputUtils.saveArrayAsImage(vals, saveFile, minVal, maxVal);
  }

  /**
   * Determine the range of the array, and save as an image.
   *
   * @param ind         individual to save
   * @param parentDir   folder to save to
   * @param bottomBound lower limit of the square
   * @param topBound    upper limit of the square
   * @param numSteps    overall resolution of the image
   * @param inputIndex1 which input to use on the x dimension
   * @param inputIndex2 which input to use on the y dimension
   */
  public static void saveIndividualOutput(GPIndividual ind, File parentDir,
                                          String fileNameStart,
                                          double bottomBound, double topBound, int numSteps,
                                          int inputIndex1, int inputIndex2) {
    // collect the data from the ind
    double[][] vals = new double[numSteps][numSteps];
    for (int y = 0; y < numSteps; y++) {
      for (int x = 0; x < numSteps; x++) {
        double xVal = (double) x / numSteps * (topBound - bottomBound) + bottomBound;
        double yVal = (double) y / numSteps * (topBound - bottomBound) + bottomBound;
        double[] point = new double[GPParams.numInputs];
        point[inputIndex1] = xVal;
        point[inputIndex2] = yVal;
        vals[y][x] = ind.apply(point);
      }
    }
    // save as an image
    File saveFile = new File(parentDir, fileNameStart + "(" + inputIndex1 + "x" + inputIndex2 + ").png");
    // The range comes from this grid alone, so grey levels are not comparable between images.
    GPOutputUtils.saveArrayAsImage(vals, saveFile);
  }

  /**
   * Determine the range of the array, and save as an image.
   */
  public static void saveArrayAsImage(double[][] vals, File saveFile) {
    // get the bounds of the data
    double min = Double.POSITIVE_INFINITY;
    double max = Double.NEGATIVE_INFINITY;
    // Assumes a non-empty, rectangular array. NaN cells never move min or max.
    for (int y = 0; y < vals.length; y++) {
      for (int x = 0; x < vals[0].length; x++) {
        if (vals[y][x] > max) max = vals[y][x];
        if (vals[y][x] < min) min = vals[y][x];
      }
    }
    // call this other one
    saveArrayAsImage(vals, saveFile, min, max);

  }

  /**
   * Save the array of doubles as a grayscale image.  The image will be saved as a PNG.  Keep consistent values of
   * the min and max pixel values to compare images.
   *
   * @param vals    array of values to save
   * @param saveFile file to save this image to
   * @param minVal  minimum value in the vals array
   * @param maxVal  maximum value in the vals array
   */
  public static void saveArrayAsImage(double[][] vals, File saveFile, double minVal, double maxVal) {
    // determine some dimensions
    int h = vals.length;
    // An empty outer array throws here.
    int w = vals[0].length;
    // make an image
    BufferedImage bI = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    // add pixels to it
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        // determine a grayscale value
        int targetGreyVal = (int) (255.0 * ( (vals[y][x] - minVal) / (maxVal - minVal)));
        // correct as necessary
        // Values outside [minVal, maxVal] are clamped to black or white, not rescaled.
        if (targetGreyVal < 0) targetGreyVal = 0;
        if (targetGreyVal > 255) targetGreyVal = 255;
        // set the pixel
        bI.setRGB(x, y, new Color(targetGreyVal, targetGreyVal, targetGreyVal).getRGB());
      }
    }
    // save it
    try {
      ImageIO.write(bI, "PNG", saveFile);
    } catch (Exception e) {
      // Write failures are only printed, and the caller is not told.
      e.printStackTrace();
    }
  }
}
