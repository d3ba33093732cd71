/*
 * Global mutable settings read statically; numInputs sizes each sample point that GPOutputUtils
 * passes to an individual.
 */
package ca.alvabex.gp;

public class GPParams {
  public static int numInputs = 2;
  public static int numAdditionalRegisters = 2;
  public static int maxLength = 40;
  // maximum length for random intializations
  public static int maxInitLength = 20;

  public static boolean useBoundaries = true;
  public static double minBoundary = -10.0;
  public static double maxBoundary = 10.0;
}
