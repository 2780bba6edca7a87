package torch.numpy.enums

/**
 * The element types that torch.numpy.serve.Numpy reads, by their NumPy descr.
 */
enum DType(val descr: String):
  case Float64 extends DType("<f8")
end DType
