/*
 * Runs each example's main and checks the Python objects it leaves behind, through its public
 * fields or through the current matplotlib axes. Plots are closed with close("all") first, so that
 * gca returns the figure the example drew.
 */
package torch.utils.scalapy

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import torch.utils.scalapy.numpy.NumPyRandom
import torch.utils.scalapy.optimum.*
import torch.utils.scalapy.py.ScalaIntToPyAnyExample
import torch.utils.scalapy.readwrite.{Reader, Writer}

import java.io.ByteArrayOutputStream

/**
 * Each example run through its own main, then checked by its fields or by what it drew.
 */
class ExamplesTest:
  private val plt = py.module("matplotlib.pyplot")

  /**
   * Captures what run prints to Console.out, decoded as UTF-8.
   */
  private def output(run: => Unit): String =
    val buffer = ByteArrayOutputStream()
    Console.withOut(buffer)(run)
    buffer.toString("UTF-8")

  /**
   * Collects the text of each matplotlib Text item in a Python sequence, indexing with __getitem__
   * from 0 up to __len__.
   */
  private def texts(labels: py.Dynamic): Seq[String] =
    (0 until labels.__len__().as[Int]).map(labels.__getitem__(_).get_text().as[String])

  @Test def scalaIntToPyAny(): Unit =
    assertTrue(output(ScalaIntToPyAnyExample.main(Array())).contains("The square root of 16 is 4.0"))

  @Test def floatArrayToTensor(): Unit =
    FloatArrayToTensor.main(Array())
    assertArrayEquals(FloatArrayToTensor.floatArray, FloatArrayToTensor.scalaArray)
    assertEquals(60, FloatArrayToTensor.scalaNumArray.length)
    assertTrue(FloatArrayToTensor.scalaNumArray.forall(value => value >= 0 && value < 1))

  @Test def matplotlibScatter(): Unit =
    plt.close("all")
    MatplotlibScatterExample.main(Array())
    val points = plt.gca().collections.__getitem__(0)
    // tolist turns the NumPy offsets into Python lists, so the comparison is against Python's list
    // formatting rather than NumPy's array printing.
    assertEquals("[[1.0, 5.0], [2.0, 4.0], [3.0, 3.0], [4.0, 2.0], [5.0, 1.0]]", points.get_offsets().tolist().toString)
    assertEquals("[20, 40, 60, 80, 100]", points.get_sizes().tolist().toString)
    val colours = py.module("matplotlib.colors").to_rgba_array(MatplotlibScatterExample.colorList)
    // The example's colours go through matplotlib's RGBA conversion first, the same form that
    // get_facecolors returns.
    assertEquals(colours.tolist().toString, points.get_facecolors().tolist().toString)
    assertEquals("[1 2 3 4 5]", MatplotlibScatterExample.arr.toString)

  @Test def seabornHeatmap(): Unit =
    plt.close("all")
    SeabornHeatmapExample.main(Array())
    val ax = SeabornHeatmapExample.ax
    assertEquals(Seq("A", "B", "C", "D"), texts(ax.get_xticklabels()))
    assertEquals(Seq("W", "X", "Y", "Z"), texts(ax.get_yticklabels()))
    // ax.texts holds one annotation per cell, so a 4 by 4 grid gives 16. The first two cells read
    // 0.10 and 0.20.
    assertEquals(Seq("0.10", "0.20"), texts(ax.texts).take(2))
    assertEquals(16, ax.texts.__len__().as[Int])
    assertEquals("Complex Rectangular Heatmap Example", ax.get_title().as[String])

  @Test def seabornScatterOfDataFrame(): Unit =
    plt.close("all")
    testSeabornPlot2.main(Array())
    assertEquals("(5, 3)", testSeabornPlot2.df.shape.toString)
    assertEquals("['x', 'y', 'category']", testSeabornPlot2.df.columns.tolist().toString)
    val ax = plt.gca()
    assertEquals("(5, 2)", ax.collections.__getitem__(0).get_offsets().shape.toString)
    assertEquals(Seq("A", "B"), texts(ax.get_legend().get_texts()))

  @Test def numPyRandomFacade(): Unit =
    val random = py.module("numpy").random.as[NumPyRandom]
    // The facade's methods take a Writer and a Reader in a using clause, so both are passed
    // explicitly; (2, 3) is written as one tuple argument.
    val matrix = random.randn((2, 3))(using summon[Writer[Double]], summon[Reader[Double]])
    assertEquals("(2, 3)", matrix.as[py.Dynamic].shape.toString)
    val vector = random.rand(4)(using summon[Writer[Double]], summon[Reader[Double]])
    assertEquals("(4,)", vector.as[py.Dynamic].shape.toString)
end ExamplesTest
