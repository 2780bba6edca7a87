/*
 * Reads the dataset at path 3darray from a test HDF5 file, prints its data, and closes the file
 * even on failure.
 */
package torch.utils.scalapy.example

import java.nio.file.Paths
import io.jhdf.HdfFile

object hdf5Example extends App {

  val hdfFile = new HdfFile(Paths.get("src/test/resources/3d_array.hdf5"))
  try {
    val dataset = hdfFile.getDatasetByPath("3darray")
    val data = dataset.getData
    println(data)
  } finally {
    if (hdfFile != null) hdfFile.close()
  }
}
