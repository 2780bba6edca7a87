package torch.utils.scalapy.optimum

import ai.kien.python.Python
import torch.utils.scalapy.py

object VLLMInferenceExample extends App {

  import py.*

  lazy val python = Python("C:\\Users\\devuser\\anaconda3\\envs\\scapy\\python.exe")

  // These properties are set in the App body before the first py.module call, because ScalaPy
  // reads them when it first loads the interpreter; setting them later has no effect.
  System.setProperty("PYTHONHOME", "C:\\Users\\devuser\\anaconda3\\envs\\scapy")
  System.setProperty("PYTHONPATH", "C:\\Users\\devuser\\anaconda3\\envs\\scapy\\Lib")
  System.setProperty("scalapy.python.library", "python312")
  System.setProperty("scalapy.python.programname", "C:\\Users\\devuser\\anaconda3\\envs\\scapy\\python.exe")
  System.setProperty("jna.library.path", "C:\\Users\\devuser\\anaconda3\\envs\\scapy")
  System.setProperty("KMP_DUPLICATE_LIB_OK", "TRUE")

  // Import required Python modules
  val vllm = py.module("vllm")
  val asyncio = py.module("asyncio")

  // Define the model name and prompt
  private val modelName = "gpt2"
  private val prompt = "Once upon a time"

  // Initialize the LLM engine
  private val engine = vllm.AsyncLLMEngine.applyDynamic("from_engine_args")(
    vllm.applyDynamicNamed("AsyncEngineArgs")(
      ("model", py.Any.from(modelName)),
      ("trust_remote_code", py.Any.from(true))
    )
  )

  // Run the generation to completion on an asyncio event loop
  def runInference(): py.Dynamic = {
    // generate streams the request's output as it grows, and the last one is finished. This blocks
    // the calling thread until then, and it runs during object start-up, so nothing after it runs
    // until generation ends.
    val stream = engine.applyDynamic("generate")(py.Any.from(prompt), vllm.SamplingParams(), py.Any.from("0"))
    val loop = asyncio.applyDynamic("new_event_loop")()
    def next() = loop.run_until_complete(stream.__anext__())
    var output = next()
    while (!output.finished.as[Boolean]) output = next()
    loop.close()
    output
  }

  // Run the inference and print the result
  private val result = runInference()
  private val generatedText = result.outputs.__getitem__(0).text

  println(s"Generated text: $generatedText")
}
