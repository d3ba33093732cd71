/*
 * Exercises the static operator table in GPUtils: which ops are on by weight, drawing ops by
 * weight, reporting the set as text, applying ops and writing them as Java and LaTeX. It also
 * covers register drawing and number parsing. Weights changed here stay changed after each test.
 * Tests that draw or report ops call GPUtils.init after setting weights.
 */
package ca.alvabex.gp;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The operator table is static, so each test sets the weights it needs itself.
 */
public class GPUtilsTest {

  private static int numOpsOn() {
    int on = 0;
    // An op counts as on when its weight is above zero; ops with zero weight stay in the table.
    for (GPOperator op : GPUtils.theOps) if (op.getWeight() > 0) on++;
    return on;
  }

  @Test
  public void choosesTheOperatorSet() {
    GPUtils.setAllOps();
    assertEquals(GPUtils.theOps.length, numOpsOn());
    GPUtils.setRandomOpsSet(7);
    assertEquals(7, numOpsOn());
    // the four basics are always on, and a count past the table is clamped
    GPUtils.setRandomOpsSet(2);
    assertEquals(4, numOpsOn());
    for (int i = 0; i < 4; i++) assertEquals(1, GPUtils.theOps[i].getWeight());
    GPUtils.setRandomOpsSet(100);
    assertEquals(GPUtils.theOps.length, numOpsOn());
    GPUtils.zeroAllOps();
    GPUtils.addOp(GPUtils.COSINE);
    GPUtils.init();
    assertEquals(1, numOpsOn());
    assertEquals(1, GPUtils.getOp(GPUtils.COSINE).getWeight());
    assertEquals(GPUtils.COSINE, GPUtils.getRandomOp());
    // getOp gives null for op code 18.
    assertNull(GPUtils.getOp(18));
  }

  @Test
  public void drawsOnlyWeightedOpsAndAllOfThem() {
    GPUtils.zeroAllOps();
    GPUtils.addOp(GPUtils.MINUS);
    GPUtils.addOp(GPUtils.LOG);
    GPUtils.addOp(GPUtils.ISZERO);
    GPUtils.init();
    Set<Integer> seen = new HashSet<>();
    // With three equal weights, 1000 draws miss a given op only with odds of (2/3)^1000. The set
    // must also never hold an op of zero weight.
    for (int i = 0; i < 1000; i++) seen.add(GPUtils.getRandomOp());
    assertEquals(Set.of(GPUtils.MINUS, GPUtils.LOG, GPUtils.ISZERO), seen);
  }

  @Test
  public void reportsTheOperatorSet() {
    GPUtils.zeroAllOps();
    GPUtils.addOp(GPUtils.ADD);
    GPUtils.getOp(GPUtils.SQRT).setWeight(3);
    GPUtils.init();
    // addOp leaves ADD at weight 1 here, so weights 1 and 3 give 1 / 4 and 3 / 4. The summary
    // lists only the ops that are on.
    assertEquals(" {(plus,0.25), (sqrt,0.75), } ", GPUtils.getOpsSummaryString());
    String[] probs = GPUtils.getOpsProbabilityString().trim().split(" ");
    // Unlike the summary, these strings hold one space-separated entry for every op in table
    // order, with a probability of 0 for ops that are off.
    String[] names = GPUtils.getOpsNameString().trim().split(" ");
    assertEquals(GPUtils.theOps.length, probs.length);
    assertEquals(GPUtils.theOps.length, names.length);
    for (int i = 0; i < names.length; i++) {
      assertEquals(GPUtils.theOps[i].getOpName(), names[i]);
      assertEquals(names[i].equals("plus") ? "0.25" : names[i].equals("sqrt") ? "0.75" : "0", probs[i]);
    }
  }

  @Test
  public void appliesOpsWithSafeMaths() {
    assertEquals(5.0, GPUtils.applyOp(GPUtils.ADD, 2, 3), 0);
    assertEquals(2.0, GPUtils.applyOp(GPUtils.SAFEDIV, 4, 2), 0);
    // 4 / 0.000001 is finite, yet a divisor this small already makes safe division give 1.0.
    assertEquals(1.0, GPUtils.applyOp(GPUtils.SAFEDIV, 4, 0.000001), 0);
    assertEquals(Math.log(2), GPUtils.applyOp(GPUtils.LOG, 2, 0), 1e-12);
    assertEquals(1.0, GPUtils.applyOp(GPUtils.LOG, -2, 0), 0);
    assertEquals(8.0, GPUtils.applyOp(GPUtils.SAFEPOW, 2, 3), 0);
    // 10^400 overflows a double, and (-8)^0.5 is not a real number; both give 1.0 instead, as log
    // of a negative number does above.
    assertEquals(1.0, GPUtils.applyOp(GPUtils.SAFEPOW, 10, 400), 0);
    assertEquals(1.0, GPUtils.applyOp(GPUtils.SAFEPOW, -8, 0.5), 0);
    // sqrt works on the absolute value, so -4 gives 2.
    assertEquals(2.0, GPUtils.applyOp(GPUtils.SQRT, -4, 0), 0);
    assertEquals(0.0, GPUtils.applyOp(GPUtils.THRESH, 1, 1), 0);
    // ISZERO gives 0 when its first argument is zero, and its second argument otherwise.
    assertEquals(0.0, GPUtils.applyOp(GPUtils.ISZERO, 0, 7), 0);
    assertEquals(7.0, GPUtils.applyOp(GPUtils.ISZERO, 1, 7), 0);
    // Op code 18 gives -1.0 here and a marker line from opJavaString below.
    assertEquals(-1.0, GPUtils.applyOp(18, 1, 1), 0);
  }

  @Test
  public void writesOpsAsJavaAndLaTeX() {
    assertEquals("R0 =  R1 + R2;", GPUtils.opJavaString(GPUtils.ADD, 0, 1, 2));
    assertEquals("R0 =  safeLog(R1);", GPUtils.opJavaString(GPUtils.LOG, 0, 1, 2));
    // The Java form of ISZERO treats any value within 0.00001 of zero as zero.
    assertEquals("R0 = (Math.abs(R1) < 0.00001 ? 0.0 : R2);  // is zero", GPUtils.opJavaString(GPUtils.ISZERO, 0, 1, 2));
    assertEquals("WTF?!?! op = 18", GPUtils.opJavaString(18, 0, 1, 2));
    assertEquals("a \\cdot b", GPUtils.opLaTeXString(GPUtils.TIMES, "a", "b"));
    assertEquals(" \\sin{ \\left( \\frac{a}{b} \\right)}", GPUtils.opLaTeXString(GPUtils.GENSINE, "a", "b"));
    assertEquals("\\frac{1}{ \\sqrt{ 2 \\pi}} e^{ - \\frac{ \\left( a - b \\right)^2}{0.08}}",
        GPUtils.opLaTeXString(GPUtils.GAUSSIAN, "a", "b"));
    assertEquals(" \\left( b \\left( 1 - \\delta \\left(a, 0 \\right) \\right) \\right)",
        GPUtils.opLaTeXString(GPUtils.ISZERO, "a", "b"));
  }

  @Test
  public void picksEveryRegisterAndNoOther() {
    int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
    for (int i = 0; i < 1000; i++) {
      int r = GPUtils.randomRegister(2, 3);
      min = Math.min(min, r);
      max = Math.max(max, r);
    }
    assertEquals(0, min);
    // randomRegister(2, 3) draws from all 2 + 3 = 5 registers, 0 to 4, and over 1000 draws both
    // ends turn up.
    assertEquals(4, max);
  }

  @Test
  public void parsesNumbersOrGivesTheSentinel() {
    assertEquals(42, GPUtils.intFromString("42"));
    // Text that does not parse, such as 4x, yields -666 instead of an exception.
    assertEquals(-666, GPUtils.intFromString("4x"));
    assertEquals(2.5, GPUtils.doubleFromString("2.5"), 0);
    assertEquals(-666.0, GPUtils.doubleFromString("abc"), 0);
  }
}
