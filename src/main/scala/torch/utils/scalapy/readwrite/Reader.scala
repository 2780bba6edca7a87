package torch.utils.scalapy.readwrite

import torch.utils.scalapy.py
import torch.utils.scalapy.py.CPython

import java.lang.reflect.{InvocationHandler, Proxy}
import scala.reflect.ClassTag

/**
 * Reads a Scala value out of a Python value; a value of the wrong Python type throws.
 */
trait Reader[T]:
  def read(value: py.Any): T
end Reader

object Reader extends FacadeReaders:
  given Reader[Int] = value => Math.toIntExact(CPython.read(value, -1L)(CPython.api.PyLong_AsLongLong))
  given Reader[Double] = CPython.read(_, -1.0)(CPython.api.PyFloat_AsDouble)
  given Reader[Float] = CPython.read(_, -1.0)(CPython.api.PyFloat_AsDouble).toFloat
  given Reader[Boolean] = CPython.read(_, -1)(CPython.api.PyObject_IsTrue) == 1
  given Reader[String] = CPython.utf8(_)
  given Reader[py.Dynamic] =
    case dynamic: py.Dynamic => dynamic
    case facade => CPython.withGil {
        CPython.api.Py_IncRef(facade.rawPtr)
        CPython.own(facade.rawPtr)
      }
end Reader

trait FacadeReaders:
  /**
   * A @py.native trait, as a view of the same Python object: rawPtr answers with the wrapped
   * value, and the trait's own methods run on the view.
   */
  given [F <: py.Any](using tag: ClassTag[F]): Reader[F] = value =>
    val handler: InvocationHandler = (proxy, method, args) =>
      method.getName match
        case "rawPtr" => value.rawPtr
        case "toString" => value.toString
        case "hashCode" => value.hashCode
        case "equals" => proxy eq args(0)
        case _ => InvocationHandler.invokeDefault(proxy, method, Option(args).getOrElse(Array())*)
    val runtimeClass = tag.runtimeClass
    Proxy.newProxyInstance(runtimeClass.getClassLoader, Array(runtimeClass), handler).asInstanceOf[F]
end FacadeReaders
