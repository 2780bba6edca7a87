package torch.numpy.serve

import torch.numpy.enums.DType

import java.nio.{ByteBuffer, ByteOrder}
import java.nio.charset.StandardCharsets.ISO_8859_1
import java.nio.file.{Files, Paths}

/**
 * A NumPy .npy file (format version 1.0 or 2.0), read whole; T is only a type argument.
 */
class Numpy[T](path: String):
  private val raw = Files.readAllBytes(Paths.get(path))
  require(new String(raw, 0, 6, ISO_8859_1) == "\u0093NUMPY", s"$path is not a .npy file")
  private val layout = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN)

  /**
   * Version 1.0 gives the header's length in two bytes, 2.0 in four.
   */
  private val (headerStart, headerLength) = raw(6) match
    case 1 => (10, layout.getShort(8) & 0xffff)
    case 2 => (12, layout.getInt(8))
    case version => throw IllegalArgumentException(s"$path: .npy version $version is not read")
  private val header = new String(raw, headerStart, headerLength, ISO_8859_1)

  private def field(pattern: String): String =
    pattern.r.findFirstMatchIn(header).map(_.group(1)).getOrElse(
      throw IllegalArgumentException(s"$path: no $pattern in the header $header")
    )

  private val descr = field("'descr':\\s*'([^']*)'")
  private val fortranOrder = field("'fortran_order':\\s*(True|False)") == "True"

  def getShape: Seq[Int] =
    field("'shape':\\s*\\(([^)]*)\\)").split(",").map(_.trim).filter(_.nonEmpty).map(_.toInt).toSeq

  /**
   * The values of a little-endian float64 array in C order, as they stand in the file.
   */
  def float64Elements: Array[Double] =
    if descr != DType.Float64.descr then
      throw IllegalArgumentException(s"$path holds $descr elements, not ${DType.Float64.descr}")
    if fortranOrder then throw IllegalArgumentException(s"$path is in Fortran order, not C order")
    val values = Array.ofDim[Double](getShape.product)
    val dataStart = headerStart + headerLength
    ByteBuffer.wrap(raw, dataStart, raw.length - dataStart).order(ByteOrder.LITTLE_ENDIAN).asDoubleBuffer.get(values)
    values
end Numpy
