/*
 * Holds one operator's fixed code, display name and argument count, plus a mutable weight that
 * sets how often it is chosen at random.
 */
package ca.alvabex.gp;

public class GPOperator {

  // number of arguments
  private int numArgs = 2;

  public int getNumArgs() {
    return numArgs;
  }

  // english representation
  private String opName = "floop";

  public String getOpName() {
    return opName;
  }

  // numeric representation for the state machine
  private int opCode = -1;

  public int getOpCode() {
    return opCode;
  }

  // weights
  private int weight = 0;

  public int getWeight() {
    return weight;
  }

  /**
   * A new weight only changes random choice once the GPUtils pie is rebuilt by init.
   */
  public void setWeight(int w) {
    this.weight = w;
  }

  public GPOperator(int opCode, String opName, int numArgs, int weight) {
    this.opName = opName;
    this.opCode = opCode;
    this.numArgs = numArgs;
    this.weight = weight;
  }

}
