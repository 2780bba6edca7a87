package torch.utils.scalapy.py

import ai.kien.python.Python
import torch.utils.scalapy.py

object ScalaIntToPyAnyExample extends App {

  implicit lazy val python: Python = Python("C:\\Users\\user\\anaconda3\\envs\\scapy\\python.exe")

  // Point the embedded interpreter at the local Python environment
  System.setProperty("PYTHONHOME", "C:\\Users\\user\\anaconda3\\envs\\scapy")
  System.setProperty("PYTHONPATH", "C:\\Users\\user\\anaconda3\\envs\\scapy\\Lib")
  // Library name without prefix or extension; JNA resolves it to python312.dll in the directories
  // listed by jna.library.path.
  System.setProperty("scalapy.python.library", "python312")
  System.setProperty("scalapy.python.programname", "C:\\Users\\user\\anaconda3\\envs\\scapy\\python.exe")
  // All of these properties must be set before py.module below, which first loads the native
  // interpreter.
  System.setProperty("jna.library.path", "C:\\Users\\user\\anaconda3\\envs\\scapy")

  // Import the Python math module
  val math: Module = py.module("math")

  // Scala integer
  val scalaInt: Int = 16

  // Convert the Scala integer to a scalapy.py.Any
  val pyInt: Any = Any.from(scalaInt)

  // Call the math.sqrt function with the converted integer
  val result: py.Dynamic = math.sqrt(pyInt)

  // Print the result
  println(s"The square root of $scalaInt is $result")

}
