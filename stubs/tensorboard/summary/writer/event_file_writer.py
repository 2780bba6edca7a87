"""Stand-in for tensorboard's EventFileWriter: in place of TFRecord event files, it writes each
scalar it is handed as a line of a text file in log_dir: tag, step and value, tab-separated."""
import os
import time


class EventFileWriter:
    def __init__(self, logdir, max_queue_size=10, flush_secs=120, filename_suffix=""):
        self._logdir = logdir
        os.makedirs(logdir, exist_ok=True)
        name = f"scalars.{time.time_ns()}.{os.getpid()}{filename_suffix}.tsv"
        self._file = open(os.path.join(logdir, name), "w", encoding="utf-8")

    def get_logdir(self):
        return self._logdir

    def add_event(self, event):
        for value in getattr(getattr(event, "summary", None), "value", ()):
            self._file.write(f"{value.tag}\t{event.step}\t{value.simple_value!r}\n")

    def flush(self):
        self._file.flush()

    def close(self):
        self._file.close()
