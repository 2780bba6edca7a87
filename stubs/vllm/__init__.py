"""Stand-in for vLLM, which no registry here serves. No language model can be had, so the
engine's "generated" text is the prompt's words in reverse order, streamed one word at a time."""
from types import SimpleNamespace


class AsyncEngineArgs:
    def __init__(self, model, **options):
        self.model = model
        self.options = options


class SamplingParams:
    def __init__(self, **options):
        self.options = options


class AsyncLLMEngine:
    def __init__(self, args):
        self.args = args

    @classmethod
    def from_engine_args(cls, args):
        return cls(args)

    async def generate(self, prompt, sampling_params, request_id):
        """Yields the request's output as it grows; only the last one is finished."""
        words = prompt.split()[::-1]
        for count in range(1, len(words) + 1):
            text = " ".join(words[:count])
            yield SimpleNamespace(outputs=[SimpleNamespace(text=text)], finished=count == len(words))
