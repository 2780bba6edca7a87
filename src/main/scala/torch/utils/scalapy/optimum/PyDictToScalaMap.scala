/*
 * Builds a small Python dict through ScalaPy, recursively converts it into an immutable Scala Map
 * and prints it, then loads the GLUE MRPC dataset from the datasets library and converts its first
 * training row the same way. pythonDictToScalaMap reads each key and hands the value to
 * convertPyValue, which picks a conversion by the value's Python class name and recurses into
 * lists and sets. The system properties sit at the top of the object body so they are set before
 * the first py call.
 */
package torch.utils.scalapy.optimum

import ai.kien.python.Python
import torch.utils.scalapy.py

object PyDictToScalaMap extends App {
  // Point the embedded interpreter at the local Python environment
  System.setProperty("PYTHONHOME", "C:\\Users\\demo\\anaconda3\\envs\\scapy")
  System.setProperty("PYTHONPATH", "C:\\Users\\demo\\anaconda3\\envs\\scapy\\Lib")
  System.setProperty("scalapy.python.library", "python312")
  System.setProperty("scalapy.python.programname", "C:\\Users\\demo\\anaconda3\\envs\\scapy\\python.exe")
  System.setProperty("jna.library.path", "C:\\Users\\demo\\anaconda3\\envs\\scapy")

  lazy val python = Python("C:\\Users\\demo\\anaconda3\\envs\\scapy\\python.exe")

  val builtins = py.module("builtins")
  val pyDict = builtins.dict()
  pyDict.applyDynamic("__setitem__")(py.Any.from("int_key"), py.Any.from(123))
  pyDict.applyDynamic("__setitem__")(py.Any.from("float_key"), py.Any.from(3.14))
  pyDict.applyDynamic("__setitem__")(py.Any.from("string_key"), py.Any.from("hello"))
  val pyList = builtins.list()
  pyList.applyDynamic("append")(py.Any.from(1))
  pyList.applyDynamic("append")(py.Any.from(2))
  pyList.applyDynamic("append")(py.Any.from(3))
  pyDict.applyDynamic("__setitem__")(py.Any.from("list_key"), pyList)
  val pySet = builtins.set()
  pySet.applyDynamic("add")(py.Any.from("a"))
  pySet.applyDynamic("add")(py.Any.from("b"))
  pyDict.applyDynamic("__setitem__")(py.Any.from("set_key"), pySet)

  /**
   * Every key must be a Python str, or as[String] fails. toMap does not keep the dict's insertion
   * order once there are more than four entries.
   */
  def pythonDictToScalaMap(pyDict: py.Dynamic): Map[String, Any] = {
    val keys = pyDict.applyDynamic("keys")()
    // The keys view cannot be indexed, so it is copied into a list to be read by position.
    val keysList = py.module("builtins").list(keys)

    val keyLength = keysList.applyDynamic("__len__")().as[Int]

    (0 until keyLength).map { i =>
    val key : String = keysList.applyDynamic("__getitem__")(py.Any.from(i)).as[String]
      val value = pyDict.applyDynamic("__getitem__")(py.Any.from(key))

      key -> convertPyValue(value)
    }.toMap
  }

  def pythonListToScalaSeq(pyList: py.Dynamic): Seq[Any] = {
    val length = pyList.applyDynamic("__len__")().as[Int]
    (0 until length).map { i =>
      convertPyValue(pyList.applyDynamic("__getitem__")(py.Any.from(i)))
    }
  }

  /**
   * Sets cannot be indexed, so they are walked with the iterator protocol. Items whose converted
   * values are equal merge into one element.
   */
  def pythonSetToScalaSet(pySet: py.Dynamic): Set[Any] = {
    val iterator = pySet.applyDynamic("__iter__")()
    var result = Set.empty[Any]
    try {
      while (true) {
        val item = iterator.applyDynamic("__next__")()
        result += convertPyValue(item)
      }
    } catch {
      // Python ends iteration by raising StopIteration from __next__; any other error propagates.
      case e: py.PythonException if e.pythonType == "StopIteration" =>
    }
    result
  }

  /**
   * Dispatch is by exact class name, so True fails as "bool" and None fails as "NoneType", while
   * nested dicts are rejected as "dict".
   */
  def convertPyValue(pyValue: py.Dynamic): Any = {
    val className = pyValue.selectDynamic("__class__").selectDynamic("__name__").as[String]
    className match {
      case "str" => pyValue.as[String]
      case "int" => pyValue.as[Int]
      case "float" => pyValue.as[Double]
      case "list" => pythonListToScalaSeq(pyValue)
      case "set" => pythonSetToScalaSet(pyValue)
      case _ => throw new IllegalArgumentException(s"Unsupported Python type: $className")
    }
  }

  /**
   * Prints the three scalars, list_key as Vector(1, 2, 3) and set_key as Set(a, b).
   */
  val scalaMap = pythonDictToScalaMap(pyDict)
  println(scalaMap)

  val datasets = py.module("datasets")
  val dataset = datasets.load_dataset("glue", "mrpc")
  println(dataset)
  val trainSplit = dataset.__getitem__("train")
  val data = trainSplit.__getitem__(0)
  println(trainSplit)
  println(data)
  /**
   * A dataset row is a dict, so it converts only if every field is a str, int, float, list or set.
   */
  val scalaData = pythonDictToScalaMap(data)
  println(scalaData)

}
