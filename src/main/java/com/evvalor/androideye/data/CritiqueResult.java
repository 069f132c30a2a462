/*
 * Bundles a generated critique with its generator and the database holding its recorded
 * annotations.
 */
package com.evvalor.androideye.data;

class CritiqueResult {
  final SampleCritiqueGenerator generator;
  Critique critique;
  CritiqueDatabase output;

  public CritiqueResult(SampleCritiqueGenerator generator, Critique critique, CritiqueDatabase output) {
    this.generator = generator;
    this.critique = critique;
    this.output = output;
  }
}
