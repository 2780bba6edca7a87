/*
 * Builds four noisy 100-epoch metric series in Scala and logs them to TensorBoard through Python's
 * torch SummaryWriter, called via ScalaPy. The Python environment properties are set first, before
 * the first py.module call, and the writer is closed after every scalar is logged.
 */
package torch.utils.scalapy.optimum

import ai.kien.python.Python
import torch.utils.scalapy.py
import scala.util.Random

object LossAucCurveVisualization extends App {
  System.setProperty("PYTHONHOME", "C:\\Users\\user\\anaconda3\\envs\\scapy")
  System.setProperty("PYTHONPATH", "C:\\Users\\user\\anaconda3\\envs\\scapy\\Lib")
  System.setProperty("scalapy.python.library", "python312")
  System.setProperty("scalapy.python.programname", "C:\\Users\\user\\anaconda3\\envs\\scapy\\python.exe")
  System.setProperty("jna.library.path", "C:\\Users\\user\\anaconda3\\envs\\scapy")
  System.setProperty("KMP_DUPLICATE_LIB_OK", "TRUE")

  lazy val python = Python("C:\\Users\\user\\anaconda3\\envs\\scapy\\python.exe")

  val torch = py.module("torch")
  val tensorboard = py.module("torch.utils.tensorboard")
  val plt = py.module("matplotlib.pyplot")

  // Generate some dummy data for demonstration
  val random = new Random()
  /**
   * Loss decays toward zero: at epoch 1 it is 2.0*exp(-0.05) ≈ 1.90, at epoch 100 about 0.013,
   * each plus up to 0.2 of noise.
   */
  val trainingLosses = for (epoch <- 1 to 100) yield {
    2.0 * math.exp(-0.05 * epoch) + random.nextDouble() * 0.2
  }
  val validationLosses = for (epoch <- 1 to 100) yield {
    2.2 * math.exp(-0.04 * epoch) + random.nextDouble() * 0.3
  }
  val trainingAucs = for (epoch <- 1 to 100) yield {
    // AUC rises toward a 0.9 plateau: at epoch 1 it is 0.5 + 0.4*(1 - exp(-0.06)) ≈ 0.523.
    0.5 + 0.4 * (1 - math.exp(-0.06 * epoch)) + random.nextDouble() * 0.03
  }
  val validationAucs = for (epoch <- 1 to 100) yield {
    0.48 + 0.38 * (1 - math.exp(-0.05 * epoch)) + random.nextDouble() * 0.04
  }

  val SummaryWriter = tensorboard.SummaryWriter
  val writer = SummaryWriter("runs/metrics_experiment")

  // Log the data to TensorBoard
  for (epoch <- 1 to 100) {
    // The sequences are 0-based while epochs start at 1, hence epoch - 1; the epoch is the
    // TensorBoard global step.
    writer.add_scalar("Loss/Training", py.Any.from(trainingLosses(epoch - 1)), py.Any.from(epoch))
    writer.add_scalar("Loss/Validation", py.Any.from(validationLosses(epoch - 1)), py.Any.from(epoch))
    writer.add_scalar("AUC/Training", py.Any.from(trainingAucs(epoch - 1)), py.Any.from(epoch))
    writer.add_scalar("AUC/Validation", py.Any.from(validationAucs(epoch - 1)), py.Any.from(epoch))
  }
  // Closing the writer flushes the logged events to the run directory.
  writer.close()

  val epochs = (1 to 100).toArray

  println("Metrics data has been written to TensorBoard. You can view it by running 'tensorboard --logdir=runs' in your terminal.")
}
