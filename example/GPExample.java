import java.io.File;

import ca.alvabex.gp.GPIndividual;
import ca.alvabex.gp.GPLinearIndividual;
import ca.alvabex.gp.GPOutputUtils;
import ca.alvabex.gp.GPParams;
import ca.alvabex.gp.GPUtils;

/**
 * The library's one short example: sets up the ops, makes individuals, shows them and saves the
 * child's output.  After the build: java -cp target/classes example/GPExample.java OUTPUT_FOLDER
 */
public class GPExample {
  public static void main(String[] args) {
    File outputFolder = new File(args[0]);
    outputFolder.mkdirs();
    // the four basic ops and four more at random
    GPUtils.setRandomOpsSet(8);
    System.out.println("Ops:" + GPUtils.getOpsSummaryString());
    GPIndividual mom = new GPLinearIndividual();
    GPIndividual dad = new GPLinearIndividual();
    GPIndividual child = mom.cross(dad).mutate(0.1);
    show("mom", mom);
    show("dad", dad);
    show("child", child);
    // one image on the boundaries' grey scale, one on its own
    GPOutputUtils.saveIndividualOutput(child, outputFolder, "child", -10.0, 10.0, 100, 0, 1,
        GPParams.minBoundary, GPParams.maxBoundary);
    GPOutputUtils.saveIndividualOutput(child, outputFolder, "childOwnRange", -10.0, 10.0, 100, 0, 1);
    System.out.println("Saved " + new File(outputFolder, "child(0x1).png"));
    System.out.println("Saved " + new File(outputFolder, "childOwnRange(0x1).png"));
  }

  private static void show(String name, GPIndividual ind) {
    System.out.println("===== " + name + ": total size " + ind.getTotalSize() + ", effective size " + ind.getEffectiveSize());
    System.out.println(ind);
    System.out.println(ind.toCodeString());
    System.out.println(ind.toLaTeXString());
    System.out.println("at (1, 2): " + ind.apply(new double[]{1.0, 2.0}) + ", at (-3, 0.5): " + ind.apply(new double[]{-3.0, 0.5}));
  }
}
