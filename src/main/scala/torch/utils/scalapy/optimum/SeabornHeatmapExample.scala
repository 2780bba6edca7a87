package torch.utils.scalapy.optimum

import ai.kien.python.Python
import torch.utils.scalapy.py

object SeabornHeatmapExample extends App {
  // Set necessary system properties
  System.setProperty("PYTHONHOME", "C:\\Users\\devuser\\anaconda3\\envs\\scapy")
  System.setProperty("PYTHONPATH", "C:\\Users\\devuser\\anaconda3\\envs\\scapy\\Lib")
  System.setProperty("scalapy.python.library", "python312")
  System.setProperty("scalapy.python.programname", "C:\\Users\\devuser\\anaconda3\\envs\\scapy\\python.exe")
  System.setProperty("jna.library.path", "C:\\Users\\devuser\\anaconda3\\envs\\scapy")

  // Python interpreter location
  lazy val python = Python("C:\\Users\\devuser\\anaconda3\\envs\\scapy\\python.exe")

  // Import required Python modules using the py facade
  val sns = py.module("seaborn")
  val plt = py.module("matplotlib.pyplot")
  val np = py.module("numpy")

  // Sample complex matrix data
  val matrixData = Seq(
    Seq(0.1, 0.2, 0.3, 0.4),
    Seq(0.5, 0.6, 0.7, 0.8),
    Seq(0.9, 1.0, 1.1, 1.2),
    Seq(1.3, 1.4, 1.5, 1.6)
  )

  // Conversion function for nested lists
  def scalaMatrixToPythonList(matrix: Seq[Seq[Double]]): py.Any = {
    val outerList = py.module("builtins").list()
    for (row <- matrix) {
      val innerList = py.module("builtins").list()
      for (elem <- row) {
        innerList.append(py.Any.from(elem))
      }
      outerList.append(innerList)
    }
    outerList
  }

  // Convert matrix data and create numpy array
  val pyMatrix = scalaMatrixToPythonList(matrixData)
  /**
   * Every row must have the same length for numpy to build a 2-D float array; here that is 4x4.
   */
  val npArray = np.array(pyMatrix)

  // Sample labels for X and Y axes
  val xLabels = Seq("A", "B", "C", "D")
  val yLabels = Seq("W", "X", "Y", "Z")

  // Convert Seq[String] to Python list for x and y tick labels
  def scalaSeqToPythonList[T](seq: Seq[T]): py.Any = {
    val list = py.module("builtins").list()
    for (elem <- seq) {
      // Only String elements are accepted; any other element type throws ClassCastException at
      // this cast.
      list.append(py.Any.from(elem.asInstanceOf[String]))
    }
    list
  }

  val pyXLabels = scalaSeqToPythonList(xLabels)
  val pyYLabels = scalaSeqToPythonList(yLabels)

  // Plot the heatmap with tick labels and axis titles
  val cbarKws = py.module("builtins").dict()
  cbarKws.__setitem__(py.Any.from("label"), py.Any.from("Value Range"))

  /**
   * Four labels on each axis match the four columns and four rows of the matrix.
   */
  val ax = sns.heatmap(
    data = npArray,
    annot = true,
    fmt = ".2f",
    cmap = "YlGnBu",
    xticklabels = pyXLabels,
    yticklabels = pyYLabels,
    linewidths = 0.5,
    cbar_kws = cbarKws
  )

  // Set title and axis labels using matplotlib
  plt.title("Complex Rectangular Heatmap Example")
  plt.xlabel("X Axis Labels")
  plt.ylabel("Y Axis Labels")

  // The title and axis labels must be set before this call.
  plt.show()
}
