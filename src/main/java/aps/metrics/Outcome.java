/*
 * Enumerates two outcomes, Success and Failure, with no extra state.
 */
package aps.metrics;

public enum Outcome {
  Success,
  Failure
}
