/*
 * Gives Scala access to a Python random-number object: each method views it as Dynamic, calls a
 * Python method by name and casts the result to NDArray[Double].
 */
package torch.utils.scalapy.numpy

import torch.utils.scalapy.py
import torch.utils.scalapy.py.{Dynamic}
import torch.utils.scalapy.readwrite.{Reader, Writer}

@py.native
trait NumPyRandom extends py.Any:
  /**
   * Forwards the (rows, cols) tuple to standard_normal, so (2, 3) yields a 2-by-3 array.
   */
  def randn(size: (Int, Int))(
      using
      writer: Writer[Double],
      reader: Reader[Double]
  ): NDArray[Double] = this.as[Dynamic].standard_normal(size).as[NDArray[Double]]
  def randn(size: (Int, Int)): NDArray[Double] =
    this.as[Dynamic].standard_normal(size).as[NDArray[Double]]
  /**
   * Passes one Int to the Python rand, so 4 yields four values.
   */
  def rand(size: Int)(
      using
      writer: Writer[Double],
      reader: Reader[Double]
  ): NDArray[Double] = this.as[Dynamic].rand(size).as[NDArray[Double]]
  def rand(size: Int): NDArray[Double] =
    this.as[Dynamic].rand(size).as[NDArray[Double]]
end NumPyRandom
