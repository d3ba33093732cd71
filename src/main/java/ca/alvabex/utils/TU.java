package ca.alvabex.utils;

import java.util.Random;

/**
 * Shared tools: the one random generator that the GP code draws from.
 */
public class TU {
  public static Random gen = new Random();
}
