package ca.alvabex.gp;

import ca.alvabex.utils.TU;

import java.text.DecimalFormat;

/**
 * The ops utils has all the Ops and coding.  Weights are set starting with just a few basic ops,
 * and we use the applyOp function to figure out what to do.
 */
public class GPUtils {
  /********** Global constants ***************************************************************************************/
  // operators
  /**
   * Codes are matched by value, not by array position. Code 18 is not assigned.
   */
  public static int ADD = 0;
  public static int MINUS = 1;
  public static int TIMES = 2;
  public static int SAFEDIV = 3;

  public static int SAFEPOW = 4;
  public static int SINE = 5;
  public static int MAX = 6;
  public static int MIN = 7;
  public static int ABS = 8;
  public static int THRESH = 9;
  public static int INV = 10;
  public static int INV2 = 11;
  public static int FASTSINE = 12; // means sin(20*x)
  public static int MAGPLUS = 13; // means |x| + |y|
  public static int MAG = 14; // means sqrt(x ^ 2 + y ^ 2)
  public static int LOG = 15; // means log(x), 1 for very small or negative x
  public static int GENSINE = 16; // means sin(x / y)
  public static int DISTANCE = 17; // means |x - y|
  public static int SQRT = 19; // means sqrt(|x|)
  public static int SQUARE = 20; // means x ^ 2
  public static int GAUSSIAN = 21; // means (1/sqrt(2*pi))e^(-12.5(x-y)^2)
  public static int COSINE = 22; // means cos x
  public static int DELTA = 23; // means 1 if x and y are basically equal, else 0
  public static int ISZERO = 24; // means 0 if x is basically zero, y otherwise


  /********** Setup Operations (IE set each individual op's weight ***************************************************/
  /**
   * Pie order follows the theOps array, not these codes. COSINE sits at index 6.
   */
  public static GPOperator[] theOps = {
      new GPOperator(ADD, "plus", 2, 1),
      new GPOperator(MINUS, "minus", 2, 1),
      new GPOperator(TIMES, "times", 2, 1),
      new GPOperator(SAFEDIV, "div", 2, 1),

      new GPOperator(SAFEPOW, "pow", 2, 1),

      new GPOperator(SINE, "sine", 2, 0),
      new GPOperator(COSINE, "cosine", 2, 0),
      new GPOperator(MAX, "max", 2, 0),
      new GPOperator(MIN, "min", 2, 0),
      new GPOperator(ABS, "abs", 1, 0),
      new GPOperator(THRESH, "thresh", 2, 0),
      new GPOperator(INV, "invplus", 1, 0),
      new GPOperator(INV2, "invtimes", 1, 0),
      new GPOperator(FASTSINE, "sine20", 1, 0),
      new GPOperator(MAGPLUS, "magplus", 2, 0),
      new GPOperator(MAG, "mag", 2, 0),
      new GPOperator(LOG, "log", 1, 0),
      new GPOperator(GENSINE, "gensine", 2, 0),
      new GPOperator(DISTANCE, "dist", 2, 0),
      new GPOperator(SQRT, "sqrt", 1, 0),
      new GPOperator(SQUARE, "square", 1, 0),
      new GPOperator(GAUSSIAN, "gaussian", 2, 0),
      new GPOperator(DELTA, "delta", 2, 0),
      new GPOperator(ISZERO, "isZero", 2, 0)
  };

  /**
   * Randomly enable some ops
   *
   * @param numOpsToSetToOne
   */
  public static void setRandomOpsSet(int numOpsToSetToOne) {
    // codes for the ops that we want to weight with
    // must be at least 4, and cannot exceed the number of ops
    if (numOpsToSetToOne >= theOps.length) numOpsToSetToOne = theOps.length;
    // setup an array of flags
    boolean[] whichOps = new boolean[theOps.length];
    // set the basics to true
    // Indices 0 to 3 are ADD, MINUS, TIMES and SAFEDIV, which are always on. A request below 4
    // still enables these four.
    whichOps[0] = true;
    whichOps[1] = true;
    whichOps[2] = true;
    whichOps[3] = true;
    // count the true ones
    int numOpsSet = 4;
    // continue until we have numOpsToSetToOne true
    // The clamp above ensures this loop can finish.
    while (numOpsSet < numOpsToSetToOne) {
      // randomly determine an index
      int randIndex = TU.gen.nextInt(theOps.length);
      // if this op is not set yet...
      if (!whichOps[randIndex]) {
        // turn it on
        whichOps[randIndex] = true;
        // and count it
        numOpsSet++;
      }
      // repeat until all are set
    }
    // setup the actual ops
    for (int i = 0; i < theOps.length; i++) {
      // Resets every weight, so earlier addOp calls are lost.
      if (whichOps[i]) theOps[i].setWeight(1);
      else theOps[i].setWeight(0);
    }
    numOps = theOps.length;
    // we need to recompute the pie
    init();
  }

  public static void setAllOps() {
    for (int i = 0; i < theOps.length; i++) {
      theOps[i].setWeight(1);
    }
    numOps = theOps.length;
    // we need to recompute the pie
    init();
  }

  public static void zeroAllOps() {
    for (int i = 0; i < theOps.length; i++) {
      theOps[i].setWeight(0);
    }
    // The pie is not rebuilt. Call init before getRandomOp.
    numOps = theOps.length;
  }

  public static void addOp(int opCode) {
    GPOperator theOp = getOp(opCode);
    // opCode must exist in theOps, or getOp returns null. Call init afterwards so the new weight
    // takes effect.
    theOp.setWeight(1);
    // WARNING: no re-calculation of the pie!!
  }


  /********** Application **********************************************************************************************/
  public static int numOps = GPUtils.theOps.length;

  /**
   * One-argument ops ignore arg2. An unknown op yields -1.0.
   */
  public static double applyOp(int op, double arg1, double arg2) {
    if (op == ADD) return arg1 + arg2;
    if (op == MINUS) return arg1 - arg2;
    if (op == TIMES) return arg1 * arg2;
    if (op == SAFEDIV) return safeDiv(arg1, arg2);

    if (op == SAFEPOW) return safePow(arg1, arg2);

    if (op == SINE) return Math.sin(arg1);
    if (op == COSINE) return Math.cos(arg1);
    if (op == MAX) return Math.max(arg1, arg2);
    if (op == MIN) return Math.min(arg1, arg2);
    if (op == ABS) return Math.abs(arg1);
    // Ties give 0.0, because the comparison is strict.
    if (op == THRESH) return (arg1 > arg2 ? 1.0 : 0.0);
    if (op == INV) return 1.0 - arg1;
    if (op == INV2) return safeDiv(1.0, arg1);
    if (op == FASTSINE) return Math.sin(20.0 * arg1);
    if (op == MAGPLUS) return Math.abs(arg1) + Math.abs(arg2);
    if (op == MAG) return Math.sqrt(arg1 * arg1 + arg2 * arg2);
    if (op == LOG) return safeLog(arg1);
    if (op == GENSINE) return Math.sin(arg1 * safeDiv(1.0, arg2));
    if (op == DISTANCE) return Math.abs(arg1 - arg2);
    if (op == SQRT) return safeRoot(arg1);
    if (op == SQUARE) return arg1 * arg1;
    // 0.3989 is about 1/sqrt(2*pi), and -12.5 is -1/(2*0.2^2), so this is a normal curve with sd
    // 0.2 centred on arg2.
    if (op == GAUSSIAN) return 0.3989 * Math.exp(-12.5 * (arg1 - arg2) * (arg1 - arg2));
    if (op == DELTA) return (Math.abs(arg1 - arg2) < 0.00001 ? 1.0 : 0.0);
    // Returns arg2 unless arg1 is within 0.00001 of zero.
    if (op == ISZERO) return (Math.abs(arg1) < 0.00001 ? 0.0 : arg2);
    return -1.0;
  }

  public static String opLaTeXString(int op, String s1, String s2) {
    if (op == ADD) return s1 + " + " + s2;
    if (op == MINUS) return " \\left( " + s1 + " - " + s2 + "\\right)";
    if (op == TIMES) return s1 + " \\cdot " + s2;
    if (op == SAFEDIV)
      return "\\frac{" + s1 + "}{" + s2 + "}";

    if (op == SAFEPOW) return s1 + "^{" + s2 + "}";

    if (op == SINE) return "\\sin \\left(" + s1 + "\\right)";
    if (op == COSINE) return "\\cos \\left(" + s1 + "\\right)";
    if (op == MAX) return "\\max \\left\\{ " + s1 + "," + s2 + " \\right\\}";
    if (op == MIN) return "\\min \\left\\{ " + s1 + "," + s2 + " \\right\\}";
    if (op == ABS) return " \\left| " + s1 + " \\right| ";
    if (op == THRESH) return "thresh\\left(" + s1 + ", " + s2 + "\\right)";
    if (op == INV) return " \\left( 1 - " + s1 + " \\right) ";
    if (op == INV2) return " \\frac{1}{" + s1 + "}";
    if (op == FASTSINE) return " \\sin \\left( 20 \\cdot " + s1 + " \\right) ";
    if (op == MAGPLUS) return " \\left| " + s1 + " \\right| + \\left| " + s2 + " \\right|";
    if (op == MAG) return " \\sqrt{ \\left( " + s1 + " \\right)^2 + \\left( " + s2 + " \\right)^2 }";
    if (op == LOG) return " \\log{ \\left( " + s1 + " \\right)}";
    if (op == GENSINE) return " \\sin{ \\left( \\frac{" + s1 + "}{" + s2 + "} \\right)}";
    if (op == DISTANCE) return " \\left| " + s1 + " - " + s2 + " \\right| ";
    if (op == SQRT) return " \\sqrt{ \\left| " + s1 + " \\right| }";
    if (op == SQUARE) return " \\left( " + s1 + "\\right)^2";
    if (op == GAUSSIAN) return "\\frac{1}{ \\sqrt{ 2 \\pi}} e^{ - \\frac{ \\left( " + s1 + " - " + s2 + " \\right)^2}{0.08}}";
    if (op == DELTA) return "\\delta \\left(" + s1 + ", " + s2 + "\\right)";
    if (op == ISZERO) return " \\left( " + s2 + " \\left( 1 - \\delta \\left(" + s1 + ", 0 \\right) \\right) \\right)";
    return "WTF?!?! op = " + op;
  }

  /**
   * Emits one Java statement, with rT as the target register and rA1, rA2 as sources.
   */
  public static String opJavaString(int op, int rT, int rA1, int rA2) {
    if (op == ADD) return "R" + rT + " =  R" + rA1 + " + R" + rA2 + ";";
    if (op == MINUS) return "R" + rT + " =  R" + rA1 + " - R" + rA2 + ";";
    if (op == TIMES) return "R" + rT + " =  R" + rA1 + " * R" + rA2 + ";";
    if (op == SAFEDIV) return "R" + rT + " =  safeDiv(R" + rA1 + ", R" + rA2 + ");";

    if (op == SAFEPOW) return "R" + rT + " =  safePow(R" + rA1 + ", R" + rA2 + ");";

    if (op == SINE) return "R" + rT + " =  Math.sin(R" + rA1 + ");";
    if (op == COSINE) return "R" + rT + " =  Math.cos(R" + rA1 + ");";
    if (op == MAX) return "R" + rT + " =  Math.max(R" + rA1 + ", R" + rA2 + ");";
    if (op == MIN) return "R" + rT + " =  Math.min(R" + rA1 + ", R" + rA2 + ");";
    if (op == ABS) return "R" + rT + " =  Math.abs(R" + rA1 + ");";
    if (op == THRESH) return "R" + rT + " = (R" + rA1 + " > R" + rA2 + "? 1.0 : 0.0); // thresh";
    if (op == INV) return "R" + rT + " =  1.0 - R" + rA1 + ";";
    if (op == INV2) return "R" + rT + " =  safeDiv(1.0, R" + rA1 + ");";
    if (op == FASTSINE) return "R" + rT + " =  Math.sin(20.0 * R" + rA1 + "); // fastsine";
    if (op == MAGPLUS) return "R" + rT + " =  Math.abs(R" + rA1 + ") + Math.abs(R" + rA2 + "); // magplus";
    if (op == MAG) return "R" + rT + " =  Math.sqrt(R" + rA1 + "*R" + rA1 + " + R" + rA2 + "*R" + rA2 + "); // mag";
    if (op == LOG) return "R" + rT + " =  safeLog(R" + rA1 + ");";
    if (op == GENSINE) return "R" + rT + " =  Math.sin(R" + rA1 + " * safeDiv(1.0,  R" + rA2 + ")); // gensine";
    if (op == DISTANCE) return "R" + rT + " =  Math.abs(R" + rA1 + " - R" + rA2 + "); // distance";
    if (op == SQRT) return "R" + rT + " =  safeRoot(R" + rA1 + ");";
    if (op == SQUARE) return "R" + rT + " =  R" + rA1 + " * R" + rA1 + ";";
    if (op == GAUSSIAN)
      return "R" + rT + " =  0.3989 * Math.exp(-12.5 *  Math.pow(R" + rA1 + " - R" + rA2 + ", 2)); // Gaussian";
    if (op == DELTA) return "R" + rT + " = (Math.abs(R" + rA1 + "- R" + rA2 + ") < 0.00001 ? 1.0 : 0.0);  // delta";
    if (op == ISZERO) return "R" + rT + " = (Math.abs(R" + rA1 + ") < 0.00001 ? 0.0 : R" + rA2 + ");  // is zero";
    return "WTF?!?! op = " + op;
  }

  public static int randomRegister(int numInputs, int numAdditionalRegisters) {
    // Returns 0 to numInputs+numAdditionalRegisters-1, covering both inputs and extra registers.
    return TU.gen.nextInt(numInputs + numAdditionalRegisters);
  }


  /********** Strings and names ****************************************************************************************/
  public static DecimalFormat df = new DecimalFormat("#.###");

  // theProbabilities of each op
  public static double[] thePie = new double[GPUtils.numOps];

  // init the pie
  public static void init() {
    // Builds cumulative selection bounds. For weights 1,1,1,1 followed by zeros, thePie is 0.25,
    // 0.5, 0.75, 1.0, 1.0, and so on. Zero-weight ops repeat the previous bound, so they are never
    // picked.
    double total = 0.0;
    numOps = theOps.length;
    thePie = new double[numOps];
    // compute a total pie first
    for (int wO = 0; wO < numOps; wO++) {
      total = total + theOps[wO].getWeight();
      thePie[wO] = 0.0;
    }
    // chop it up among the weighted ops
    for (int wO = 0; wO < numOps; wO++) {
      // just add to the last pie limit
      if (wO > 0) thePie[wO] = thePie[wO - 1];
      // A total of zero would fill the pie with NaN. At least one weight must be positive.
      thePie[wO] = thePie[wO] + theOps[wO].getWeight() / total;
    }


  }

  /**
   * return the op with the given code
   *
   * @param opCode the code for the given op
   * @return the operator, but null if it does not exist!!!
   */
  public static GPOperator getOp(int opCode) {
    // Searches only up to numOps, which every setup method keeps equal to theOps.length.
    for (int wO = 0; wO < numOps; wO++) {
      if (opCode == theOps[wO].getOpCode()) {
        return theOps[wO];
      }
    }
    return null;
  }

  /**
   * Determine a random op according to the set priorities.  IE roll a die
   * and see which op section they land in.
   *
   * @return a random op code
   */
  public static int getRandomOp() {
    // The die lies in [0,1). With thePie 0.25, 0.5, 0.75, 1.0, a roll of 0.6 lands in the third
    // slice and returns TIMES.
    double theDie = TU.gen.nextDouble();

    // Until init has run, every bound is 0, so every draw falls through to the last op.
    numOps = theOps.length;
    for (int wO = 0; wO < numOps; wO++) {
      if (theDie < thePie[wO]) {
        return theOps[wO].getOpCode();
      }
    }

    // if we have not yet returned, it must be the last one
    return theOps[numOps - 1].getOpCode();

  }

  public static String getOpsSummaryString() {
    String opsSummary = " {";
    for (int wO = 0; wO < numOps; wO++) {
      // determine how much space that op took - use the previous pie slice
      double sliceAmount = 0.0;
      // The first slice starts at 0, so its width is its own bound.
      if (wO == 0) sliceAmount = thePie[wO];
      else sliceAmount = thePie[wO] - thePie[wO - 1];
      // if this op is non zero, report it with a name
      if (sliceAmount > 0.000001) {
        // Slices of 0.000001 or less count as disabled and are left out.
        opsSummary = opsSummary + "(" + theOps[wO].getOpName() + "," + df.format(sliceAmount) + "), ";
      }
    }
    opsSummary = opsSummary + "} ";
    return opsSummary;
  }

  public static String getOpsProbabilityString() {
    String opsSummary = " ";
    for (int wO = 0; wO < numOps; wO++) {
      // determine how much space that op took - use the previous pie slice
      double sliceAmount = 0.0;
      if (wO == 0) sliceAmount = thePie[wO];
      else sliceAmount = thePie[wO] - thePie[wO - 1];
      // Prints every slice, including zeros, in theOps order. This matches getOpsNameString.
      opsSummary = opsSummary + df.format(sliceAmount) + " ";
    }
    return opsSummary;
  }

  public static String getOpsNameString() {
    String opsSummary = "";
    for (int wO = 0; wO < numOps; wO++) {
      opsSummary = opsSummary + " " + theOps[wO].getOpName();
    }
    opsSummary = opsSummary + " ";
    return opsSummary;
  }


  /********** Util operations ******************************************************************************************/
  public static double safePow(double arg1, double arg2) {
    double pow = Math.pow(arg1, arg2);
    // Overflow, or a negative base with a fractional power such as pow(-8, 0.5), yields 1.0
    // instead.
    if (Double.isInfinite(pow) || Double.isNaN(pow)) return 1.0;
    else return pow;
  }

  public static double safeLog(double arg1) {
    // enforce positive input
    if (arg1 < 0.00001) return 1.0;
    // calculate the log
    double log = Math.log(arg1);
    // check for problems
    if (Double.isInfinite(log) || Double.isNaN(log)) return 1.0;
    else return log;
  }

  public static double safeDiv(double arg1, double arg2) {
    // avoid dividing by a near-zero value
    if (Math.abs(arg2) < 0.00001) return 1.0;
    else return arg1 / arg2;
  }

  public static double safeRoot(double arg1) {
    // The sign is dropped, so sqrt(-4) gives 2.
    return Math.sqrt(Math.abs(arg1));
  }

  /**
   * Utility
   */
  public static int intFromString(String s) {
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      System.out.println("Choaking on: " + s);
      e.printStackTrace();
      // -666 is a sentinel, so callers cannot tell it apart from a parsed -666.
      return -666;
    }
  }

  public static double doubleFromString(String s) {
    try {
      return Double.parseDouble(s);
    } catch (NumberFormatException e) {
      System.out.println("Choacking on: " + s);
      e.printStackTrace();
      // Same sentinel convention as intFromString.
      return -666.0;
    }
  }

}
