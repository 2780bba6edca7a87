package torch.utils.scalapy.numpy

import torch.utils.scalapy.py

/**
 * Native facade over a NumPy array of T; its Python members are reached through `as[Dynamic]`.
 */
@py.native
trait NDArray[T] extends py.Any
