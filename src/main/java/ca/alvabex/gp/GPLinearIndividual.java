package ca.alvabex.gp;

import ca.alvabex.utils.TU;

/**
 * A linear register-machine program: a list of instructions, each R-target = op(R-arg1, R-arg2).
 * Registers 0 .. numInputs - 1 hold the input vector, the additional registers after them start
 * at 0.0, and the output is register 0.
 */
public class GPLinearIndividual implements GPIndividual {
  // one row an instruction: op code, target register, first and second argument registers
  private int[][] code;
  private int numInputs;
  private int numAdditionalRegisters;

  /**
   * A random program from GPParams.  The caller sets up the ops (GPUtils.init) first.
   */
  public GPLinearIndividual() {
    numInputs = GPParams.numInputs;
    numAdditionalRegisters = GPParams.numAdditionalRegisters;
    code = new int[1 + TU.gen.nextInt(GPParams.maxInitLength)][];
    for (int i = 0; i < code.length; i++) {
      code[i] = new int[]{GPUtils.getRandomOp(), randomRegister(), randomRegister(), randomRegister()};
    }
  }

  // used by clone and cross: takes the given instructions as they are
  GPLinearIndividual(int[][] code, int numInputs, int numAdditionalRegisters) {
    this.code = code;
    this.numInputs = numInputs;
    this.numAdditionalRegisters = numAdditionalRegisters;
  }

  private int randomRegister() {
    return GPUtils.randomRegister(numInputs, numAdditionalRegisters);
  }

  /********** Setup and genetic operations ****************************************************************************/
  public GPIndividual clone() {
    int[][] copy = new int[code.length][];
    for (int i = 0; i < code.length; i++) copy[i] = code[i].clone();
    return new GPLinearIndividual(copy, numInputs, numAdditionalRegisters);
  }

  public GPIndividual mutate(double mutProb) {
    GPLinearIndividual child = (GPLinearIndividual) clone();
    for (int[] instruction : child.code) {
      if (TU.gen.nextDouble() < mutProb) {
        // draw one part again: the op, the target or an argument
        int part = TU.gen.nextInt(4);
        if (part == 0) instruction[0] = GPUtils.getRandomOp();
        else instruction[part] = child.randomRegister();
      }
    }
    return child;
  }

  public GPIndividual cross(GPIndividual anInd) {
    GPLinearIndividual other = (GPLinearIndividual) anInd;
    // at least one instruction of each: this one's head, then the other's tail
    int headLength = 1 + TU.gen.nextInt(code.length);
    int tailStart = TU.gen.nextInt(other.code.length);
    int length = Math.min(headLength + other.code.length - tailStart, GPParams.maxLength);
    int[][] childCode = new int[length][];
    for (int i = 0; i < length; i++) {
      if (i < headLength) childCode[i] = code[i].clone();
      else childCode[i] = other.code[tailStart + i - headLength].clone();
    }
    return new GPLinearIndividual(childCode, numInputs, numAdditionalRegisters);
  }

  /********** Usage ***************************************************************************************************/
  public double apply(double[] vector) {
    double[] registers = new double[numInputs + numAdditionalRegisters];
    for (int i = 0; i < numInputs; i++) registers[i] = vector[i];
    for (int[] instruction : code) {
      double result = GPUtils.applyOp(instruction[0], registers[instruction[2]], registers[instruction[3]]);
      if (GPParams.useBoundaries) {
        if (result < GPParams.minBoundary) result = GPParams.minBoundary;
        if (result > GPParams.maxBoundary) result = GPParams.maxBoundary;
      }
      registers[instruction[1]] = result;
    }
    return registers[0];
  }

  /********** Code representation *************************************************************************************/
  public int getTotalSize() {
    return code.length;
  }

  public int getEffectiveSize() {
    // walk back from the last instruction, keeping the registers that still matter to R0
    boolean[] matters = new boolean[numInputs + numAdditionalRegisters];
    matters[0] = true;
    int effectiveSize = 0;
    for (int i = code.length - 1; i >= 0; i--) {
      if (!matters[code[i][1]]) continue;
      effectiveSize++;
      // the target's earlier value is overwritten here, so only the arguments matter before it
      matters[code[i][1]] = false;
      matters[code[i][2]] = true;
      if (GPUtils.getOp(code[i][0]).getNumArgs() > 1) matters[code[i][3]] = true;
    }
    return effectiveSize;
  }

  public int getNumInputs() {
    return numInputs;
  }

  public int getNumAdditionalRegisters() {
    return numAdditionalRegisters;
  }

  public void changeNumInputs(int newNumInputs) {
    for (int[] instruction : code) {
      for (int part = 1; part < 4; part++) {
        // additional registers move with the inputs; an input that is gone falls to (index mod n)
        if (instruction[part] >= numInputs) instruction[part] = instruction[part] - numInputs + newNumInputs;
        else instruction[part] = instruction[part] % newNumInputs;
      }
    }
    numInputs = newNumInputs;
  }

  /********** Display *************************************************************************************************/
  public String toCodeString() {
    String s = "";
    for (int r = 0; r < numInputs + numAdditionalRegisters; r++) {
      if (r < numInputs) s = s + "double R" + r + " = vector[" + r + "];\n";
      else s = s + "double R" + r + " = 0.0;\n";
    }
    for (int[] instruction : code) {
      s = s + GPUtils.opJavaString(instruction[0], instruction[1], instruction[2], instruction[3]) + "\n";
    }
    return s + "return R0;\n";
  }

  public String toLaTeXString() {
    String s = "";
    for (int[] instruction : code) {
      s = s + "R_{" + instruction[1] + "} = "
          + GPUtils.opLaTeXString(instruction[0], "R_{" + instruction[2] + "}", "R_{" + instruction[3] + "}") + " \\\\\n";
    }
    return s;
  }

  public String toString() {
    String s = "";
    for (int[] instruction : code) {
      GPOperator op = GPUtils.getOp(instruction[0]);
      s = s + "R" + instruction[1] + " = " + op.getOpName() + "(R" + instruction[2];
      if (op.getNumArgs() == 1) s = s + ")\n";
      else s = s + ", R" + instruction[3] + ")\n";
    }
    return s;
  }
}
