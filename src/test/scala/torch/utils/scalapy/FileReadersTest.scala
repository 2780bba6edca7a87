/*
 * Tests the file readers on shipped files and on files written here: an HDF5 dataset, .npy arrays
 * checked against numpy.load, a MessagePack file reshaped into three dimensions, and the header
 * checks of Numpy.
 */
package torch.utils.scalapy

import io.jhdf.HdfFile
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.msgpack.core.MessagePack
import torch.numpy.enums.DType
import torch.numpy.serve.Numpy
import torch.utils.scalapy.example.{hdf5Example, npyToTensor}

import java.io.{ByteArrayOutputStream, FileOutputStream}
import java.nio.file.Path

class FileReadersTest:
  @Test def hdf5ExampleReadsTheShippedDataset(): Unit =
    val printed = ByteArrayOutputStream()
    Console.withOut(printed)(hdf5Example.main(Array()))
    // "[[[D" is how the JVM names a double[][][], so the example printed a three-dimensional
    // Double array.
    assertTrue(printed.toString.startsWith("[[[D"))
    val file = HdfFile(hdf5Example.hdfFile.getFileAsPath)
    try
      val dataset = file.getDatasetByPath("3darray")
      assertArrayEquals(Array(2, 3, 4), dataset.getDimensions)
      assertEquals(11.5, dataset.getData.asInstanceOf[Array[Array[Array[Double]]]](1)(2)(3))
    finally file.close()

  @Test def npyToTensorReadsTheShippedFiles(): Unit =
    npyToTensor.main(Array())
    val expected = py.module("numpy").load(npyToTensor.path)
    assertEquals("(3, 4)", expected.shape.toString)
    assertEquals(Seq(3, 4), npyToTensor.np.getShape)
    // ravel flattens the 3 by 4 array in C order, so its 12 values must line up with data element
    // by element.
    assertEquals((0 until 12).map(expected.ravel().__getitem__(_).as[Double]), npyToTensor.data)
    assertEquals(Seq(0f, 0.25f, 0.5f, 0.75f), npyToTensor.firstRowFloats)

  @Test def readMsgPackFileReshapesTheElements(@TempDir folder: Path): Unit =
    val path = folder.resolve("layout.msgpack").toString
    val packer = MessagePack.newDefaultPacker(FileOutputStream(path))
    packer.packArrayHeader(2)
    (1 to 5).foreach(packer.packInt)
    Seq(2, 3, 4).foreach(packer.packInt)
    packer.packArrayHeader(24)
    (0 until 24).foreach(packer.packInt)
    packer.close()
    // Element (i, j, k) is i * 12 + j * 4 + k, its C-order index, so a reader that fills the 24
    // values row by row matches; for example, (1, 2, 3) is 23.
    val expected = Array.tabulate(2, 3, 4)((i, j, k) => i * 12 + j * 4 + k)
    assertTrue(npyToTensor.readMsgPackFile(path).map(_.map(_.toSeq).toSeq).toSeq == expected.map(_.map(_.toSeq).toSeq).toSeq)

  @Test def npyReaderTakesVersion2AndRefusesOtherLayouts(@TempDir folder: Path): Unit =
    val np = py.module("numpy")
    def saved(name: String, array: py.Dynamic): Numpy[DType] =
      val path = folder.resolve(name).toString
      np.save(path, array)
      Numpy[DType](path)
    val version2 = folder.resolve("version2.npy").toString
    val file = py.module("builtins").open(version2, "wb")
    // Forcing version (2, 0) makes Numpy take the branch that reads a four-byte header length from
    // offset 8.
    np.lib.format.write_array(file, np.arange(6.0).reshape(2, 3), version = (2, 0))
    file.close()
    assertEquals(Seq(0.0, 1.0, 2.0, 3.0, 4.0, 5.0), Numpy[DType](version2).float64Elements.toSeq)
    val int32 = assertThrows(classOf[IllegalArgumentException], () => saved("ints.npy", np.arange(3, dtype = "int32")).float64Elements)
    // The int32 array's descr is "<i4", and float64Elements names that descr in its message.
    assertTrue(int32.getMessage.contains("<i4"))
    val fortran = saved("fortran.npy", np.asfortranarray(np.ones((2, 3))))
    // getShape reads only the header, so it still answers for a Fortran-order file that
    // float64Elements refuses.
    assertEquals(Seq(2, 3), fortran.getShape)
    assertTrue(assertThrows(classOf[IllegalArgumentException], () => fortran.float64Elements).getMessage.contains("Fortran"))
end FileReadersTest
