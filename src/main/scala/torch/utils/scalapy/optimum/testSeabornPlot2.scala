/*
 * Builds a five-row pandas DataFrame from a Scala map, prints it, then draws a seaborn scatter
 * plot of y against x coloured by category and shows it. The system properties are set before the
 * first py.module call, which is when ScalaPy starts the interpreter, and everything runs in order
 * at start-up.
 */
package torch.utils.scalapy.optimum

import ai.kien.python.Python
import torch.utils.scalapy.py

object testSeabornPlot2 extends App {

  import py.*

  lazy val python = Python("C:\\Users\\devuser\\anaconda3\\envs\\scapy\\python.exe")

  System.setProperty("PYTHONHOME", "C:\\Users\\devuser\\anaconda3\\envs\\scapy")
  System.setProperty("PYTHONPATH", "C:\\Users\\devuser\\anaconda3\\envs\\scapy\\Lib")
  System.setProperty("scalapy.python.library", "python312")
  System.setProperty("scalapy.python.programname", "C:\\Users\\devuser\\anaconda3\\envs\\scapy\\python.exe")
  System.setProperty("jna.library.path", "C:\\Users\\devuser\\anaconda3\\envs\\scapy")

  // Import required Python modules
  val sns = py.module("seaborn")
  val plt = py.module("matplotlib.pyplot")
  val pd = py.module("pandas")

  // Utility to convert Scala sequences or maps to Python objects
  def scalaSeqToPythonList[T](seq: Seq[T]): py.Any = {
    // Elements are appended one at a time. Only String and Int are accepted, so any other type,
    // such as a Double, throws IllegalArgumentException, and an empty Seq gives an empty list.
    val list = py.module("builtins").applyDynamic("list")()
    seq.foreach {
      case i: String => val pyStr = py.Any.from(i)
        list.applyDynamic("append")(pyStr)
      case i: Int => val pyInt = py.Any.from(i)
        list.applyDynamic("append")(pyInt)
      case other => throw new IllegalArgumentException(s"Unsupported type: ${other.getClass}")
    }
    list
  }

  def scalaMapToPythonDict(map: Map[String, Seq[Int | String]]): py.Any = {
    val dict = py.module("builtins").applyDynamic("dict")()
    // Each key becomes a dict key whose value is that column's list.
    map.foreach { case (key, value) =>
      val pyList = scalaSeqToPythonList(value)
      dict.applyDynamic("__setitem__")(py.Any.from(key), pyList)
    }
    dict
  }

  // Example: Creating a DataFrame from a Scala Map
  val data: Map[String, Seq[Int | String]] = Map(
    "x" -> List(1, 2, 3, 4, 5),
    "y" -> List(5, 4, 3, 2, 1),
    "category" -> List("A", "B", "A", "B", "A")
  )

  val pyData = scalaMapToPythonDict(data)

  /**
   * pandas reads the dict of equal-length lists as the columns x, y and category, with five rows
   * each.
   */
  val df = pd.applyDynamic("DataFrame")(pyData)

  println(df)

  // Create a seaborn scatter plot
  sns.applyDynamicNamed("scatterplot")(
    ("data", df),
    ("x", py.Any.from("x")),
    ("y", py.Any.from("y")),
    ("hue", py.Any.from("category"))
  )

  // The title goes on the current axes, which the scatter plot drew on.
  plt.applyDynamic("title")(py.Any.from("Scatter Plot Example"))
  plt.applyDynamic("show")()

}
