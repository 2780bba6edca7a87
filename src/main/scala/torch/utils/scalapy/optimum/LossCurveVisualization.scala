/*
 * Builds two synthetic loss curves of 100 points each, prints the training curve, and logs both
 * curves to TensorBoard through Python's torch SummaryWriter, called via ScalaPy. It then closes
 * the writer and prints how to view the logs. The Python system properties are set first so they
 * are in place before the first py.module call loads the interpreter.
 */
package torch
package utils.scalapy
package optimum

object LossCurveVisualization extends  App {
  System.setProperty("PYTHONHOME", "C:\\Users\\devuser\\anaconda3\\envs\\scapy")
  System.setProperty("PYTHONPATH", "C:\\Users\\devuser\\anaconda3\\envs\\scapy\\Lib")
  System.setProperty("scalapy.python.library", "python312")
  System.setProperty("scalapy.python.programname", "C:\\Users\\devuser\\anaconda3\\envs\\scapy\\python.exe")
  System.setProperty("jna.library.path", "C:\\Users\\devuser\\anaconda3\\envs\\scapy")
  System.setProperty("KMP_DUPLICATE_LIB_OK", "TRUE")
  lazy val python = ai.kien.python.Python("C:\\Users\\devuser\\anaconda3\\envs\\scapy\\python.exe")

  
    val torch = py.module("torch")
    
   
    val tensorboard = py.module("torch.utils.tensorboard")
    val SummaryWriter = tensorboard.SummaryWriter
    // Import matplotlib
    val plt = py.module("matplotlib.pyplot")

    // Sample data
    val random = new scala.util.Random

    // Each value decays exponentially, plus noise in [0, 0.2). For example, epoch 20 gives
    // 2.0·e^-1 ≈ 0.736 before noise is added.
    val trainingLosses = (1 to 100).map(epoch => 2.0 * math.exp(-0.05 * epoch) + random.nextDouble() * 0.2)
    println(trainingLosses.mkString(","))
    val validationLosses = (1 to 100).map(epoch => 2.2 * math.exp(-0.04 * epoch) + random.nextDouble() * 0.3)

    // Create a SummaryWriter
    val writer = SummaryWriter("runs/loss_experiment")

    // Log losses to TensorBoard
    (1 to 100).foreach { epoch =>
      // Epochs run from 1 while the sequences are 0-based, so epoch - 1 selects each value, and
      // the epoch itself becomes the TensorBoard step.
      writer.add_scalar("Loss/Training", trainingLosses(epoch - 1), epoch)
      writer.add_scalar("Loss/Validation", validationLosses(epoch - 1), epoch)
    }

    // Close the writer
    writer.close()

    val epochs = (1 to 100).toArray

    println("Loss data has been written to TensorBoard. You can view it by running 'tensorboard --logdir=runs' in your terminal.")

}
