package ca.alvabex.gp;

/**
 * Contract for an evolved program that maps an input vector to one double.
 */
public interface GPIndividual {

// setup operations
  GPIndividual clone();

  // genetic operators
  GPIndividual mutate(double mutProb);

  GPIndividual cross(GPIndividual anInd);

  // usage operations
  double apply(double[] vector);

  // code representation
  int getTotalSize();

  int getEffectiveSize();

  int getNumInputs();

  /**
   * Extra working registers beyond the inputs.
   */
  int getNumAdditionalRegisters();

  // what if we train on one thing then apply to another?
  void changeNumInputs(int newNumInputs);

  // different display formats
  String toCodeString();

  String toLaTeXString();

  String toString();

}
