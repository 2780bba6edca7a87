/*
 * Reads a float64 .npy file through Numpy and prints its shape and elements, then walks a
 * MessagePack file one level at a time, printing each layer and turning the first row's values
 * into floats. readMsgPackFile expects a different layout: five leading values, three int
 * dimensions, then an array of dim1*dim2*dim3 ints rebuilt as a 3D array.
 */
package torch.utils.scalapy.example

import org.msgpack.core.MessagePack
import torch.numpy.enums.DType
import torch.numpy.serve.Numpy

import scala.jdk.CollectionConverters.ListHasAsScala
object npyToTensor extends App {
  val path =
    "src/main/resources/npy_dir/new_new_random_float64_array.npy"
  val pyFilePath = "src/test/resources/3d_array_float.msgpack"
  val np = new Numpy[DType](path)
  val data = np.float64Elements.toSeq
  np.getShape.foreach(each =>  println(each.toString +" \t"))
  data.foreach(each => print(each.toString +" \t"))

  import java.io.FileInputStream
  val fis = new FileInputStream(pyFilePath)
  val unpacker = MessagePack.newDefaultUnpacker(fis)

  // Skipping only the outer header lets the next unpackValue read the first element whole, as an
  // array of rows.
  unpacker.unpackArrayHeader()
  val firstBlock = unpacker.unpackValue()
  println(firstBlock)
  val firstBlockArray = firstBlock.asArrayValue()
  println(firstBlockArray)
  val firstBlockRows:  java.util.List[org.msgpack.value.Value] = firstBlockArray.list()
  println(firstBlockRows)
  println(firstBlockRows.get(0))
  val firstRowValues:  Seq[org.msgpack.value.Value] = firstBlockRows.get(0).asArrayValue().list().asScala.toSeq
  /**
   * asFloatValue throws if any value in the row is not a MessagePack float.
   */
  val firstRowFloats:  Seq[Float] = firstRowValues.map(each => each.asFloatValue().toFloat)
  unpacker.close()
  fis.close()

  def readMsgPackFile(filePath: String): Array[Array[Array[Int]]] = {
    val fis = new FileInputStream(filePath)
    val unpacker = MessagePack.newDefaultUnpacker(fis)
    try {
      unpacker.unpackArrayHeader()
      // These five values are read and printed only to move past them, so the dimensions must
      // follow them.
      val kk = unpacker.unpackValue()
      println(kk)
      val kk2 = unpacker.unpackValue()
      println(kk2)
      val kk3 = unpacker.unpackValue()
      println(kk3)
      val kk4 = unpacker.unpackValue()
      println(kk4)
      val kk5 = unpacker.unpackValue()
      println(kk5)

      val dim1 = unpacker.unpackInt()
      val dim2 = unpacker.unpackInt()
      val dim3 = unpacker.unpackInt()
      unpacker.unpackArrayHeader() // Move to the next array (representing the elements)
      // Example: dimensions 2, 3, 4 read 24 ints, which are grouped into two blocks of 12, each
      // split into three rows of four.
      val elements = (0 until dim1 * dim2 * dim3).map(_ => unpacker.unpackInt()).toArray

      // Reshape the flat array into a 3D array
      elements.grouped(dim2 * dim3).map(_.grouped(dim3).toArray).toArray
    } finally {
      unpacker.close()
      fis.close()
    }
  }
}
