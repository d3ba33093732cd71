/*
 * Checks GPLinearIndividual in two ways: against hand-built programs whose results can be traced
 * by hand, and against random ones whose size and shape must stay within GPParams. GPParams fields
 * and the operator weights in GPUtils are static and shared by every test. Each test therefore
 * changes them freely, and the before and after methods put them back. Hand-built programs go
 * through the package-private constructor, which keeps the given instruction array itself.
 */
package ca.alvabex.gp;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GPLinearIndividualTest {
  private int numInputs, numAdditionalRegisters, maxLength, maxInitLength;
  private boolean useBoundaries;
  /**
   * Holds one weight for each entry of GPUtils.theOps, filled before each test and written back
   * after it.
   */
  private int[] weights = new int[GPUtils.theOps.length];

  @Before
  public void saveSettings() {
    numInputs = GPParams.numInputs;
    numAdditionalRegisters = GPParams.numAdditionalRegisters;
    maxLength = GPParams.maxLength;
    maxInitLength = GPParams.maxInitLength;
    useBoundaries = GPParams.useBoundaries;
    for (int i = 0; i < weights.length; i++) weights[i] = GPUtils.theOps[i].getWeight();
  }

  @After
  public void restoreSettings() {
    GPParams.numInputs = numInputs;
    GPParams.numAdditionalRegisters = numAdditionalRegisters;
    GPParams.maxLength = maxLength;
    GPParams.maxInitLength = maxInitLength;
    GPParams.useBoundaries = useBoundaries;
    for (int i = 0; i < weights.length; i++) GPUtils.theOps[i].setWeight(weights[i]);
    // Calls init after the weights are restored, just as the tests below call it after changing
    // weights, before any op is drawn again.
    GPUtils.init();
  }

  // two inputs and one additional register: R1 = |R0|; R0 = R0 + R1, and three instructions that
  // cannot reach R0 (overwritten, read only as abs's unused argument, never read)
  private static GPLinearIndividual known() {
    // With inputs (2, 5) and no boundaries the steps are R1 = 4, R2 = 4, R1 = |2| = 2, R2 = 4, R0
    // = 2 + 2 = 4. With (8, 5) the result is R0 = 8 + 8 = 16.
    int[][] code = {{GPUtils.TIMES, 1, 0, 0}, {GPUtils.TIMES, 2, 0, 0}, {GPUtils.ABS, 1, 0, 2},
        {GPUtils.ADD, 2, 0, 0}, {GPUtils.ADD, 0, 0, 1}};
    return new GPLinearIndividual(code, 2, 1);
  }

  // a program on one register in which every instruction is R0 = op(R0, R0)
  private static GPIndividual repeated(int opCode, int length) {
    int[][] code = new int[length][];
    for (int i = 0; i < length; i++) code[i] = new int[]{opCode, 0, 0, 0};
    return new GPLinearIndividual(code, 1, 0);
  }

  @Test
  public void createsARandomIndividualFromTheSettings() {
    GPParams.maxInitLength = 6;
    GPUtils.setAllOps();
    for (int i = 0; i < 50; i++) {
      GPIndividual ind = new GPLinearIndividual();
      assertTrue(ind.getTotalSize() >= 1 && ind.getTotalSize() <= 6);
      assertEquals(GPParams.numInputs, ind.getNumInputs());
      assertEquals(GPParams.numAdditionalRegisters, ind.getNumAdditionalRegisters());
    }
    // all ADD on one register: each instruction doubles R0
    GPParams.numInputs = 1;
    GPParams.numAdditionalRegisters = 0;
    GPParams.useBoundaries = false;
    GPUtils.zeroAllOps();
    GPUtils.addOp(GPUtils.ADD);
    GPUtils.init();
    GPIndividual doubler = new GPLinearIndividual();
    // R0 is the only register here, so n instructions give 3 * 2^n; three instructions, for
    // example, give 24.
    assertEquals(3.0 * Math.pow(2, doubler.getTotalSize()), doubler.apply(new double[]{3.0}), 0);
  }

  @Test
  public void appliesWithinTheBoundariesWhenTheyAreOn() {
    GPParams.useBoundaries = false;
    assertEquals(4.0, known().apply(new double[]{2.0, 5.0}), 0);
    assertEquals(16.0, known().apply(new double[]{8.0, 5.0}), 0);
    GPParams.useBoundaries = true;
    // The last add yields 16, and the assertion expects it cut down to maxBoundary.
    assertEquals(GPParams.maxBoundary, known().apply(new double[]{8.0, 5.0}), 0);
  }

  @Test
  public void countsOnlyTheInstructionsThatReachR0() {
    assertEquals(5, known().getTotalSize());
    // Walking back, R0 = R0 + R1 counts and marks R0 and R1, and R2 = R0 + R0 is skipped. R1 =
    // |R0| counts, clears R1 and marks only R0, since abs takes one argument. The first two
    // targets then no longer matter, which gives 2.
    assertEquals(2, known().getEffectiveSize());
  }

  @Test
  public void copiesMutatesAndCrossesWithoutChangingTheParents() {
    GPParams.maxLength = 8;
    GPIndividual adder = repeated(GPUtils.ADD, 6);
    GPIndividual timer = repeated(GPUtils.TIMES, 6);
    String adderText = adder.toString(), timerText = timer.toString();
    assertEquals(adderText, adder.clone().toString());
    GPUtils.setAllOps();
    boolean tailSeen = false;
    for (int i = 0; i < 50; i++) {
      // The mutated child is thrown away; the later check on adderText shows that mutate left
      // adder's own code alone.
      adder.mutate(1.0);
      // the child is a head of plus lines then a tail of times lines
      String child = adder.cross(timer).toString();
      assertTrue(child, child.matches("(R0 = plus\\(R0, R0\\)\n)+(R0 = times\\(R0, R0\\)\n)*"));
      // Heads run 1 to 6 lines and tails 1 to 6, so the tail is never empty. A head of 6 with
      // tailStart 0, for example, would give 12 lines, cut to maxLength 8 with 2 times lines.
      assertTrue(child.split("\n").length <= 8);
      tailSeen = tailSeen || child.contains("times");
    }
    assertTrue(tailSeen);
    assertEquals(adderText, adder.toString());
    assertEquals(timerText, timer.toString());
    GPParams.useBoundaries = false;
    // nextDouble never falls below 0.0, so the copy is unchanged and gives the same value.
    assertEquals(known().apply(new double[]{-3.0, 2.0}), known().mutate(0.0).apply(new double[]{-3.0, 2.0}), 0);
  }

  @Test
  public void movesToAnotherNumberOfInputs() {
    // input 1 falls to input 0 and the additional register moves to R1:
    // R0 = R0 * R0; R1 = R0 * R0; R0 = |R0|; R1 = R0 + R0; R0 = R0 + R0
    GPIndividual ind = known();
    ind.changeNumInputs(1);
    assertEquals(1, ind.getNumInputs());
    assertEquals(1, ind.getNumAdditionalRegisters());
    GPParams.useBoundaries = false;
    // R0 goes from -3 to 9, then |9| = 9, then 9 + 9 = 18; R1 no longer feeds R0.
    assertEquals(18.0, ind.apply(new double[]{-3.0}), 0);
  }

  @Test
  public void showsOneLineAnInstruction() {
    GPIndividual ind = known();
    assertEquals("R1 = times(R0, R0)\nR2 = times(R0, R0)\nR1 = abs(R0)\nR2 = plus(R0, R0)\nR0 = plus(R0, R1)\n",
        ind.toString());
    String[] code = ind.toCodeString().split("\n");
    // Row 0 declares R0, so the declarations fill rows 0 to 2, the five instructions rows 3 to 7
    // (abs is row 5), and the return sits in row 8.
    assertEquals("double R1 = vector[1];", code[1]);
    assertEquals("double R2 = 0.0;", code[2]);
    assertEquals(GPUtils.opJavaString(GPUtils.ABS, 1, 0, 2), code[5]);
    assertEquals("return R0;", code[8]);
    String[] laTeX = ind.toLaTeXString().split("\n");
    assertEquals(5, laTeX.length);
    // Each LaTeX row ends in a LaTeX line break before the newline, so splitting on newlines
    // leaves that break on the line.
    assertEquals("R_{0} = R_{0} + R_{1} \\\\", laTeX[4]);
  }
}
