/*
 * Declares a native Python facade with no members, usable as py.Any.
 */
package torch.utils.scalapy.numpy

import torch.utils.scalapy.py

@py.native
trait NumPyType extends py.Any
