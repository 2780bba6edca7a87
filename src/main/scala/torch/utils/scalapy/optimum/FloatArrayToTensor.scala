package torch.utils.scalapy.optimum

// Import ScalaPy components
import ai.kien.python.Python
import torch.utils.scalapy.py

/** Demonstration program that shows how to convert a Scala Array[Float] to a
  * PyTorch tensor using ScalaPy.
  */
object FloatArrayToTensor extends App:

  lazy val python = Python(
    // Path to the python executable in the conda environment
    // TODO: Change accordingly to your own path
    """C:\Users\demo\anaconda3\envs\scapy\python.exe"""
  )
  // Set these before the first py.module call, which starts the interpreter.
  System.setProperty("PYTHONHOME", "C:\\Users\\demo\\anaconda3\\envs\\scapy")
  System.setProperty(
    "PYTHONPATH",
    "C:\\Users\\demo\\anaconda3\\envs\\scapy\\Lib"
  )
  System.setProperty("scalapy.python.library", "python312")
  System.setProperty(
    "scalapy.python.programname",
    "C:\\Users\\demo\\anaconda3\\envs\\scapy\\python.exe"
  )
  System.setProperty(
    "jna.library.path",
    "C:\\Users\\demo\\anaconda3\\envs\\scapy" // folder is sufficient here
  )
  val torch = py.module("torch")

  val floatArray: Array[Float] = Array(1.1f, 2.2f, 3.3f, 4.4f, 5.5f)

  def scalaFloatArrayToPythonList(arr: Array[Float]): py.Any =
    val list = py.module("builtins").list()
    for elem <- arr do
      // Widening makes 1.1f the double 1.100000023841858; float32 rounds it back.
      list.append(elem.toDouble) // Using append method of Python list
    list

  val pyList: py.Any = scalaFloatArrayToPythonList(floatArray) // Python List

  val tensor = torch.tensor(
    pyList,
    dtype = torch.float32
  ) // convert the Python list to torch tensor
  val randomTensor =
    // 3 x 4 x 5 gives 60 elements, the count read back below.
    torch.rand(3, 4, 5, dtype = torch.float32)
  println(tensor.getClass.getName)
  println(tensor)
  println(randomTensor)

  /**
   * numpy() needs a CPU tensor, hence cpu() first.
   */
  val numpyArray = tensor.cpu().numpy()
  val randomNumpyArray = randomTensor.cpu().numpy()
  println(numpyArray.getClass.getName)
  println(s"randnum ${randomNumpyArray}")
  println(numpyArray)

  // Now let's convert the NumPy array to a Scala Array
  val scalaArray = Array.ofDim[Float](5)

  for i <- 0 until 5 do
    scalaArray(i) = numpyArray
      .item(i)
      .as[Float]

  println(s"randnum ${randomNumpyArray.size}")
  println(scalaArray.mkString("[", ", ", "]"))

  val scalaNumArray = Array.ofDim[Float](60)
  for i <- 0 until 60 do
    // item with one index reads the flattened array in row-major order, covering all 60 values.
    scalaNumArray(i) = randomNumpyArray
      .item(i)
      .as[Float]
  println(scalaNumArray.mkString("[", ", ", "]"))
  println(scalaNumArray.toSeq.size)
  println(randomTensor.shape)
