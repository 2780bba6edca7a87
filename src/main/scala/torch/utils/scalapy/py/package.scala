package torch.utils.scalapy.py

import com.sun.jna.Pointer
import torch.utils.scalapy.readwrite.{Reader, Writer}

import scala.language.dynamics

/**
 * Imports a Python module, starting the interpreter on the first call.
 */
def module(name: String): Module = CPython.module(name)

/**
 * Marks a trait extending py.Any as a facade: `as` gives a view of a Python object in which the
 * trait's own methods run.
 */
class native extends scala.annotation.StaticAnnotation

/**
 * A Python value, or a facade over one.
 */
trait Any:
  def rawPtr: Pointer
  def as[T](using reader: Reader[T]): T = reader.read(this)
end Any

object Any:
  def from[T](value: T)(using writer: Writer[T]): Any = writer.write(value)

  /**
   * Lets any value with a Writer stand where a Python value is expected.
   */
  given [T](using writer: Writer[T]): Conversion[T, Any] = writer.write(_)
end Any

/**
 * A Python value whose attributes and methods are reached by name: `x.name` reads, `x.name(a)`
 * calls, `x(a)` calls x itself.
 */
class Dynamic private[py] (val rawPtr: Pointer) extends Any, scala.Dynamic:
  def selectDynamic(name: String): Dynamic = CPython.attribute(this, name)
  def applyDynamic(name: String)(args: Any*): Dynamic = CPython.call(this, name, args.map("" -> _))
  def applyDynamicNamed(name: String)(args: (String, Any)*): Dynamic = CPython.call(this, name, args)
  override def toString: String = CPython.str(this)
end Dynamic

type Module = Dynamic
