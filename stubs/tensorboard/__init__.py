"""Stand-in for the tensorboard package, which no registry here serves and which
torch.utils.tensorboard imports. Each tensorboard.* module without a file here is made on import,
and any name read from it is a message class that keeps the fields it is given. The dashboard
is not rebuilt: summary/writer/event_file_writer.py writes the scalars out as text."""
import importlib.abc
import importlib.machinery
import sys

__version__ = "2.11.0"


def _message_type(name):
    if name.startswith("__"):
        raise AttributeError(name)
    return _MessageType(name, (Message,), {})


class _MessageType(type):
    """Nested types such as Summary.Value, and enum values such as SessionLog.START."""

    def __getattr__(cls, name):
        return _message_type(name)


class Message(metaclass=_MessageType):
    def __init__(self, **fields):
        self.__dict__.update(fields)


class _ModuleMaker(importlib.abc.MetaPathFinder, importlib.abc.Loader):
    def find_spec(self, name, path=None, target=None):
        if name.startswith(__name__ + "."):
            return importlib.machinery.ModuleSpec(name, self, is_package=True)
        return None

    def create_module(self, spec):
        return None

    def exec_module(self, module):
        module.__getattr__ = _message_type


# Last, so that the modules that have files here are found first.
sys.meta_path.append(_ModuleMaker())
