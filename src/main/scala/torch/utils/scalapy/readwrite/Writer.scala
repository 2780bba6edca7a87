package torch.utils.scalapy.readwrite

import torch.utils.scalapy.py
import torch.utils.scalapy.py.CPython

/**
 * Turns a Scala value into a new Python value; contravariant, so that a `T & String` is written
 * as a String.
 */
trait Writer[-T]:
  def write(value: T): py.Any
end Writer

object Writer:
  given Writer[Int] = value => CPython.create(_.PyLong_FromLongLong(value))
  given Writer[Double] = value => CPython.create(_.PyFloat_FromDouble(value))
  given Writer[Float] = value => CPython.create(_.PyFloat_FromDouble(value))
  given Writer[Boolean] = value => CPython.create(_.PyBool_FromLong(if value then 1 else 0))
  given Writer[String] = value =>
    val utf8 = value.getBytes("UTF-8")
    CPython.create(_.PyUnicode_FromStringAndSize(utf8, utf8.length))

  /**
   * A pair becomes a Python tuple, passed as one argument.
   */
  given [A, B](using first: Writer[A], second: Writer[B]): Writer[(A, B)] = value =>
    CPython.tuple(Seq(first.write(value._1), second.write(value._2)))
end Writer
