/*
 * Runs each loss or AUC example, then reads back the scalars written to its log folder and checks
 * the tags, steps and values against the example's own series.
 */
package torch.utils.scalapy

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import torch.utils.scalapy.optimum.{LossAucCurveVisualization, LossCurveVisualization}

import java.nio.file.{Files, Path, Paths}
import scala.jdk.CollectionConverters.*

/**
 * Runs each example, then reads back the scalars that the tensorboard stand-in wrote.
 */
class TensorBoardExamplesTest:
  /**
   * Deletes the folder's files first so that earlier runs add no lines. Each line is then split on
   * tabs into tag, step and value and grouped by tag.
   */
  private def written(logdir: String)(run: => Unit): Map[String, Seq[(Int, Double)]] =
    val folder = Paths.get(logdir)
    if Files.exists(folder) then Files.list(folder).iterator.asScala.foreach(Files.delete)
    run
    val lines = Files.list(folder).iterator.asScala.toSeq.flatMap(Files.readAllLines(_).asScala)
    lines.map(_.split("\t")).groupMap(_(0))(fields => (fields(1).toInt, fields(2).toDouble))

  private def assertSeries(expected: Seq[Double], series: Seq[(Int, Double)]): Unit =
    // Steps must run from 1 to 100, paired in order with the expected values. A shorter expected
    // series shortens the zip and fails the comparison.
    assertEquals((1 to 100).zip(expected), series)

  @Test def lossCurve(): Unit =
    val series = written("runs/loss_experiment")(LossCurveVisualization.main(Array()))
    assertEquals(Set("Loss/Training", "Loss/Validation"), series.keySet)
    assertSeries(LossCurveVisualization.trainingLosses, series("Loss/Training"))
    assertSeries(LossCurveVisualization.validationLosses, series("Loss/Validation"))

  @Test def lossAucCurve(): Unit =
    val series = written("runs/metrics_experiment")(LossAucCurveVisualization.main(Array()))
    // Four tags: loss and AUC, each for training and for validation.
    assertEquals(4, series.size)
    assertSeries(LossAucCurveVisualization.trainingLosses, series("Loss/Training"))
    assertSeries(LossAucCurveVisualization.validationLosses, series("Loss/Validation"))
    assertSeries(LossAucCurveVisualization.trainingAucs, series("AUC/Training"))
    assertSeries(LossAucCurveVisualization.validationAucs, series("AUC/Validation"))
end TensorBoardExamplesTest
