/*
 * Checks the bridge against a live interpreter: positional and keyword calls, Writer and Reader
 * round trips, Python errors raised as PythonException, and calls made from another thread.
 */
package torch.utils.scalapy

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import torch.utils.scalapy.py.PythonException

import java.util.concurrent.Executors

class CoreTest:
  private val builtins = py.module("builtins")

  @Test def passesPositionalAndNamedArgumentsAndCallsObjectsThemselves(): Unit =
    // base = 16 goes through applyDynamicNamed as a keyword argument while "ff" stays positional,
    // so int("ff", base=16) gives 255.
    assertEquals(255, builtins.int("ff", base = 16).as[Int])
    val str = builtins.str
    // Calling str itself goes through the name "apply", so CPython.call looks up no attribute.
    assertEquals("12", str(12).as[String])

  @Test def convertsEachTypeBothWays(): Unit =
    assertEquals(-42, py.Any.from(-42).as[Int])
    assertEquals(2.5, py.Any.from(2.5).as[Double])
    assertEquals(1.1f, py.Any.from(1.1f).as[Float])
    assertTrue(py.Any.from(true).as[Boolean])
    assertEquals("héllo ✓", py.Any.from("héllo ✓").as[String])
    assertEquals("(2, 3)", py.Any.from((2, 3)).toString)
    assertEquals("float", py.Any.from(1.5f).as[py.Dynamic].__class__.__name__.as[String])

  @Test def raisesPythonErrorsWithTypeAndMessage(): Unit =
    val error = assertThrows(classOf[PythonException], () => py.module("math").sqrt(-1))
    assertEquals("ValueError", error.pythonType)
    assertEquals("ValueError: math domain error", error.getMessage)
    val ended = assertThrows(classOf[PythonException], () => builtins.iter(builtins.list()).__next__())
    assertEquals("StopIteration", ended.pythonType)
    assertThrows(classOf[PythonException], () => py.module("no_such_module"))

  @Test def failedConversionsThrow(): Unit =
    // PyLong_AsLongLong returns -1 and sets TypeError for a str, so CPython.read raises that
    // error.
    assertEquals("TypeError", assertThrows(classOf[PythonException], () => py.Any.from("x").as[Int]).pythonType)
    assertThrows(classOf[PythonException], () => py.Any.from(1).as[String])
    assertThrows(classOf[PythonException], () => py.Any.from("x").as[Double])
    // 2**40 fits a Long but not an Int, so Math.toIntExact throws ArithmeticException instead of a
    // Python error.
    assertThrows(classOf[ArithmeticException], () => builtins.pow(2, 40).as[Int])

  @Test def callsFromAnotherThread(): Unit =
    val pool = Executors.newSingleThreadExecutor()
    // The pool thread has never held the GIL; PyGILState_Ensure in withGil lets it enter the
    // interpreter.
    try assertEquals(4.0, pool.submit(() => py.module("math").sqrt(16).as[Double]).get())
    finally pool.shutdown()
end CoreTest
