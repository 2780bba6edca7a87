/*
 * Draws a matplotlib scatter plot from Scala sequences through ScalaPy, then prints the x values
 * as a numpy array. The App body runs top to bottom, so the properties are set, each sequence is
 * copied into a new Python list, and those lists feed the plot and numpy.
 */
package torch.utils.scalapy.optimum

import torch.utils.scalapy.py
import ai.kien.python.Python

object MatplotlibScatterExample extends  App{

 // Python interpreter of the local conda environment
 lazy val python = Python("C:\\Users\\devuser\\anaconda3\\envs\\scapy\\python.exe")

 // Point ScalaPy and JNA at the conda environment before any module is loaded
 System.setProperty("PYTHONHOME", "C:\\Users\\devuser\\anaconda3\\envs\\scapy")
 System.setProperty("PYTHONPATH", "C:\\Users\\devuser\\anaconda3\\envs\\scapy\\Lib")
 System.setProperty("scalapy.python.library", "python312")
 System.setProperty("scalapy.python.programname", "C:\\Users\\devuser\\anaconda3\\envs\\scapy\\python.exe")
 System.setProperty("jna.library.path", "C:\\Users\\devuser\\anaconda3\\envs\\scapy")

 val plt = py.module("matplotlib.pyplot")
 val xValues = Seq(1, 2, 3, 4, 5)
 val yValues = Seq(5, 4, 3, 2, 1)
 val colors = Seq("red", "blue", "green", "yellow", "purple")
 val sizes = Seq(20, 40, 60, 80, 100)

 /**
  * Appends each element to a new Python list, echoing it; the cast to Int makes any non-Int
  * element throw ClassCastException.
  */
 def scalaSeqToPythonList[T](seq: Seq[T]): py.Any  = {
 val list : py.Dynamic = py.module("builtins").list()
  seq.foreach{ elem =>
   println(elem)
   val pyInt: py.Any = elem.asInstanceOf[Int]
   list.append(pyInt)
   }
   list
  }

 /**
  * The String cast limits this one to string sequences.
  */
 def scalaSeqStrToPythonList[T](seq: Seq[T]): py.Any = {
   val list: py.Dynamic = py.module("builtins").list()
   seq.foreach { elem =>
    println(elem)
    val pyStr: py.Any = elem.asInstanceOf[String]
    list.append(pyStr)
  }
   list
 }

 val xList = scalaSeqToPythonList(xValues)
 val yList = scalaSeqToPythonList(yValues)
 val colorList = scalaSeqStrToPythonList(colors)
 val sizeList = scalaSeqToPythonList(sizes)

 // Entries pair by index: the first point sits at (1, 5), red, size 20.
 plt.scatter(x=xList, y=yList, c=colorList, s=sizeList)
 plt.title("Scatter Plot Example")
 plt.xlabel("X-axis")
 plt.ylabel("Y-axis")
 plt.grid(true)
 plt.show()

 /**
  * Reached only after show returns.
  */
 val np = py.module("numpy")
 val arr = np.array(xList)
 println(arr)

}
