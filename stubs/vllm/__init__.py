"""Stand-in for vLLM, which no registry here serves. No language model can be had, so the
engine's "generated" text is the prompt's words in reverse order."""
from types import SimpleNamespace


class EngineArgs:
    def __init__(self, model, **options):
        self.model = model
        self.options = options


class _Outputs(list):
    """The completions of one request; head is the first, as the Scala caller reads it."""

    @property
    def head(self):
        return self[0]


class AsyncLLMEngine:
    def __init__(self, args):
        self.args = args

    @classmethod
    def from_engine_args(cls, args):
        return cls(args)

    async def generate(self, prompt):
        text = " ".join(reversed(prompt.split()))
        return SimpleNamespace(prompt=prompt, outputs=_Outputs([SimpleNamespace(text=text)]))
