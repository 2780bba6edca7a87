package torch.utils.scalapy.py

import com.sun.jna.{Library, Native, Pointer}
import com.sun.jna.ptr.PointerByReference

import java.lang.ref.Cleaner
/**
 * The part of CPython's C API that the core calls, bound through JNA.
 */
private[scalapy] trait CPythonApi extends Library:
  def Py_DecodeLocale(arg: String, size: Pointer): Pointer
  def Py_SetProgramName(name: Pointer): Unit
  def Py_InitializeEx(initsigs: Int): Unit
  def PyEval_SaveThread(): Pointer
  def PyGILState_Ensure(): Int
  def PyGILState_Release(state: Int): Unit
  def Py_IncRef(obj: Pointer): Unit
  def Py_DecRef(obj: Pointer): Unit
  def PyImport_ImportModule(name: String): Pointer
  def PyObject_GetAttrString(obj: Pointer, name: String): Pointer
  def PyObject_Call(callable: Pointer, args: Pointer, kwargs: Pointer): Pointer
  def PyObject_Str(obj: Pointer): Pointer
  def PyObject_IsTrue(obj: Pointer): Int
  def PyTuple_New(size: Long): Pointer
  def PyTuple_SetItem(tuple: Pointer, index: Long, item: Pointer): Int
  def PyDict_New(): Pointer
  def PyDict_SetItemString(dict: Pointer, key: String, value: Pointer): Int
  def PyLong_FromLongLong(value: Long): Pointer
  def PyLong_AsLongLong(obj: Pointer): Long
  def PyFloat_FromDouble(value: Double): Pointer
  def PyFloat_AsDouble(obj: Pointer): Double
  def PyBool_FromLong(value: Long): Pointer
  def PyUnicode_FromStringAndSize(utf8: Array[Byte], size: Long): Pointer
  def PyUnicode_AsUTF8AndSize(obj: Pointer, size: Pointer): Pointer
  def PyErr_Occurred(): Pointer
  def PyErr_Fetch(kind: PointerByReference, value: PointerByReference, trace: PointerByReference): Unit
  def PyErr_NormalizeException(kind: PointerByReference, value: PointerByReference, trace: PointerByReference): Unit
end CPythonApi

/**
 * A Python exception raised into Scala, with the name of its Python type.
 */
class PythonException(val pythonType: String, message: String)
    extends RuntimeException(s"$pythonType: $message")

/**
 * The embedded interpreter: started at first use, then entered under the GIL by each call, from
 * any thread.
 */
private[scalapy] object CPython:
  /**
   * RTLD_NOW | RTLD_GLOBAL: extension modules such as numpy's resolve their symbols against it.
   */
  private val globalOpenFlags = 0x102

  lazy val api: CPythonApi =
    val names = sys.props.get("scalapy.python.library").toSeq ++ (13 to 8 by -1).map(minor => s"python3.$minor")
    val options = java.util.Map.of(Library.OPTION_OPEN_FLAGS, globalOpenFlags)
    // A name that does not load throws UnsatisfiedLinkError, which Try would let through.
    def load(name: String) =
      try Some(Native.load(name, classOf[CPythonApi], options))
      catch case _: UnsatisfiedLinkError => None
    val loaded = names.iterator.flatMap(load).nextOption().getOrElse(
      throw UnsatisfiedLinkError(s"no Python library among ${names.mkString(", ")}")
    )
    sys.props.get("scalapy.python.programname").foreach(name =>
      loaded.Py_SetProgramName(loaded.Py_DecodeLocale(name, null))
    )
    // 0 leaves the JVM's signal handlers in place.
    loaded.Py_InitializeEx(0)
    loaded.PyEval_SaveThread()
    loaded

  private val cleaner = Cleaner.create()

  def withGil[A](body: => A): A =
    val state = api.PyGILState_Ensure()
    try body
    finally api.PyGILState_Release(state)

  /**
   * Wraps a new reference, which is released once the wrapper is unreachable.
   */
  def own(obj: Pointer): Dynamic =
    val owned = Dynamic(check(obj))
    cleaner.register(owned, () => withGil(api.Py_DecRef(obj)))
    owned

  /**
   * Makes a new reference under the GIL and owns it.
   */
  def create(make: CPythonApi => Pointer): Dynamic = withGil(own(make(api)))

  def check(obj: Pointer): Pointer = if obj == null then raise() else obj

  /**
   * Turns the pending Python error into a PythonException.
   */
  def raise(): Nothing =
    val (kind, value, trace) = (PointerByReference(), PointerByReference(), PointerByReference())
    api.PyErr_Fetch(kind, value, trace)
    api.PyErr_NormalizeException(kind, value, trace)
    val error = Seq(kind, value, trace).map(ref => Option(ref.getValue).map(own))
    throw PythonException(error(0).fold("SystemError")(_.__name__.toString), error(1).fold("")(_.toString))

  def module(name: String): Module = create(_.PyImport_ImportModule(name))

  def attribute(obj: Any, name: String): Dynamic = create(_.PyObject_GetAttrString(obj.rawPtr, name))

  /**
   * A Python tuple holding the items; PyTuple_SetItem steals the reference it is given.
   */
  def tuple(items: Seq[Any]): Dynamic = withGil {
    val result = own(api.PyTuple_New(items.size))
    for (item, index) <- items.zipWithIndex do
      api.Py_IncRef(item.rawPtr)
      api.PyTuple_SetItem(result.rawPtr, index, item.rawPtr)
    result
  }

  /**
   * Calls the method `name` of obj, or obj itself for "apply"; an empty name marks a positional
   * argument, any other a keyword one.
   */
  def call(obj: Any, name: String, args: Seq[(String, Any)]): Dynamic = withGil {
    val callable = if name == "apply" then obj else attribute(obj, name)
    val (keywords, positional) = args.partition(_._1.nonEmpty)
    val kwargs = if keywords.isEmpty then null else own(api.PyDict_New())
    for (key, value) <- keywords do api.PyDict_SetItemString(kwargs.rawPtr, key, value.rawPtr)
    own(api.PyObject_Call(callable.rawPtr, tuple(positional.map(_._2)).rawPtr, Option(kwargs).map(_.rawPtr).orNull))
  }

  def str(obj: Any): String = utf8(create(_.PyObject_Str(obj.rawPtr)))

  /**
   * The text of a Python str; any other value raises TypeError.
   */
  def utf8(obj: Any): String = withGil(check(api.PyUnicode_AsUTF8AndSize(obj.rawPtr, null)).getString(0, "UTF-8"))

  /**
   * Reads a C value, raising the Python error if the read set one.
   */
  def read[A](obj: Any, failed: A)(get: Pointer => A): A = withGil {
    val value = get(obj.rawPtr)
    if value == failed && api.PyErr_Occurred() != null then raise()
    value
  }
end CPython
