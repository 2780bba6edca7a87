/*
 * Points ScalaPy at a local Python environment through system properties, then loads GLUE MRPC
 * with the Python datasets library and prints the dataset, its train split and the split's first
 * record.
 */
package torch
package utils.scalapy
package example

import ai.kien.python.Python
import torch.utils.scalapy.*
object testdatasets {

  def main(args: Array[String]): Unit = {
    lazy val python = Python("C:\\Users\\user\\anaconda3\\envs\\scapy\\python.exe")
    // These properties are set before the first py.module call, which is when ScalaPy starts the
    // interpreter.
    System.setProperty("PYTHONHOME", "C:\\Users\\user\\anaconda3\\envs\\scapy")
    System.setProperty("PYTHONPATH", "C:\\Users\\user\\anaconda3\\envs\\scapy\\Lib")
    System.setProperty("scalapy.python.library", "python312")
    System.setProperty(
      "scalapy.python.programname",
      "C:\\Users\\user\\anaconda3\\envs\\scapy\\python.exe"
    )
    System.setProperty("jna.library.path", "C:\\Users\\user\\anaconda3\\envs\\scapy")
    val datasets = py.module("datasets")
    val dataset = datasets.load_dataset("glue", "mrpc")
    println(dataset)
    val trainSplit = dataset.applyDynamic("__getitem__")("train")
    val data = trainSplit.applyDynamic("__getitem__")(0)
    println(trainSplit)
    println(data)
    println(data.getClass)
  }
}
